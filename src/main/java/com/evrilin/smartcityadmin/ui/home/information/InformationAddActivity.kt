/*
 * Collects a new shop information record and submits it to the server. The form is built from
 * several sources: text fields, a shop type picked from a list the server returns, a yes/no
 * compliance choice, a road chosen on a separate screen, a single map location fix, and camera
 * photos in two groups. When the add menu item is selected, check() copies the fields into member
 * state and validates them. doAdd() then uploads every photo in one request, builds an Info from
 * the saved state and the returned file list, and posts it, closing the screen on OK. Each photo
 * group keeps two lists in step: paths for the on-screen thumbnails and LocalMedia entries for the
 * upload.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.getInfoApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.MapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoRoadItem
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoTypeItem
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.util.UploadUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_information_add.*

import timber.log.Timber

class InformationAddActivity : TfBaseActivity() {
  /**
   * Each callback either fills in the coordinates and address or shows a failure toast. The
   * manager is stopped in both cases, so one start yields one reading.
   */
  @SuppressLint("SetTextI18n")
  private val mapListener = object : BDAbstractLocationListener() {
    override fun onReceiveLocation(bdLocation: BDLocation?) {
      if (bdLocation != null && MapManager.isFix(bdLocation)) {
        //获取纬度信息
        latitude = bdLocation.latitude
        //获取经度信息
        longitude = bdLocation.longitude
        //定位信息，位置
        val address = bdLocation.address
        val addressLocationDescribe = bdLocation.locationDescribe
        // Joins city, district and street with no separator, then adds a space and the location
        // description.
        edShopAddress.setText(address.city + address.district + address.street + " " + addressLocationDescribe)
      } else {
        showToast("定位失败，请稍后重试")
      }
      //停止定位
      mapManager.stop()
    }
  }
  /**
   * Set only from the road list result. check() blocks submission while it is null.
   */
  private var infoRoadItem: InfoRoadItem? = null
  /**
   * Stays 0.0 if no fix arrives, and is still sent as a coordinate.
   */
  var latitude: Double = 0.0
  var longitude: Double = 0.0

  private lateinit var mapManager: MapManager
  private lateinit var shopAddress: String
  private lateinit var shopName: String
  private lateinit var manName: String
  private lateinit var manCardNumber: String
  private lateinit var manCardPhone: String

  /**
   * Filled by getTypeList(). shopType is a position in this list, not a dictionary id.
   */
  private val shopTypes = ArrayList<InfoTypeItem>()
  /**
   * shopOk stores the chosen position, so it is sent as "0" for the first entry and "1" for the
   * second.
   */
  private val okTypes = arrayOf("否", "是")

  /**
   * -1 means nothing is picked yet. check() rejects any negative value.
   */
  private var shopType = -1
  private var shopEast = ""
  private var shopWest = ""
  private var shopNorth = ""
  private var shopSouth = ""

  private var shopOk = -1
  /**
   * Also -1 when the field is empty or not an integer, and sent as "-1".
   */
  private var shopWidth = -1
  private var shopHeight = -1

  /**
   * Each path list grows together with the LocalMedia list below it, in the same order.
   */
  private val shopImageList = ArrayList<String>()
  private val shopImageDutyList = ArrayList<String>()

  private val shopImageLocalMediaList = ArrayList<LocalMedia>()
  private val shopImageDutyLocalMediaList = ArrayList<LocalMedia>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_information_add)


    initListener()
    initMap()
    getTypeList()
  }

  private fun initListener() {
    // The choices come from the current shopTypes. Before getTypeList() succeeds, the dialog has
    // no items.
    llShopType.setOnClickListener {
      val list = shopTypes.map { item ->
        item.dictName
      }.toTypedArray()
      Timber.i("list = $list")
      AlertDialog.Builder(activity)
              .setTitle("门店性质")
              .setItems(list) { dialog, which ->
                //选中
                tvShopType.text = list[which]
                // Stores the position. doAdd() converts it back with shopTypes[shopType].dictId,
                // so the list must keep the same order between picking and submitting.
                shopType = which
                //关闭dialog
                dialog.dismiss()
              }
              .show()
    }

    llRoadType.setOnClickListener {
      InformationRoadListActivity.start(this, REQ_ROAD_LIST)
    }
    // Uses the same title as the type dialog but lists okTypes.
    llShopOk.setOnClickListener {
      AlertDialog.Builder(activity)
              .setTitle("门店性质")
              .setItems(okTypes) { dialog, which ->
                //选中
                tvShopOk.text = okTypes[which]
                shopOk = which
                //关闭dialog
                dialog.dismiss()
              }
              .show()
    }

    ivShopImage.setOnClickListener {
      selectImage(REQ_IMAGE)
    }

    ivShopDuty.setOnClickListener {
      selectImage(REQ_IMAGE_DUTY)
    }
  }

  /**
   * The listener is registered before start(), so the first location callback reaches mapListener.
   */
  private fun initMap() {
    mapManager = MapManager(application)
    //注册监听函数
    mapManager.registerLocationListener(mapListener)
    //开始定位
    mapManager.start()
  }

  private fun selectImage(req: Int) {
    // Opens the camera with compression only after storage permission is granted. The request code
    // decides which photo group receives the result.
    RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
      if (granted) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .forResult(req)
      } else {
        showToast(R.string.permission_request_denied)
      }
    }
  }

  /**
   * Sends an empty parameter map. On success it replaces shopTypes, leaving the list empty if
   * content is null. Failures are only logged.
   */
  private fun getTypeList() {
    addSubscription(
            getInfoApi().getInfoType(RequestInfo(HashMap<String, String>())).compose(SchedulersCompat.applyIoSchedulers())
                    .subscribe({ message ->
                      shopTypes.clear()
                      if (message.content != null) {
                        shopTypes.addAll(message.content!!)
                      }
                    }, { Timber.d(it) })
    )
  }

  /**
   * Rebuilds both thumbnail strips. Every thumbnail takes its width from ivShopImage and its
   * height from ivShopDuty.
   */
  private fun updateShopImage() {
    val imgWidth = ivShopImage.width
    val imgHeight = ivShopDuty.height
    val params = LinearLayout.LayoutParams(imgWidth, imgHeight)
    params.rightMargin = 20

    // 保留最后一个子视图，其余全部移除
    for (i in 0..llShopImageContainer.childCount - 2) {
      llShopImageContainer.removeViewAt(0)
    }
    // All old thumbnails were removed above, so the whole list is re-added. Each view is inserted
    // at index i, which places it before the kept last child.
    for ((i, url) in shopImageList.withIndex()) {
      val imgView = AppCompatImageView(this)
      Glide.with(this).load(url).into(imgView)
      llShopImageContainer.addView(imgView, i, params)
    }

    for (i in 0..llShopDutyImageContainer.childCount - 2) {
      llShopDutyImageContainer.removeViewAt(0)
    }
    for ((i, url) in shopImageDutyList.withIndex()) {
      val imgView = AppCompatImageView(this)
      Glide.with(this).load(url).into(imgView)
      llShopDutyImageContainer.addView(imgView, i, params)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      // Both photo groups are handled the same way; only the target lists differ.
      REQ_IMAGE, REQ_IMAGE_DUTY -> {
        if (resultCode == Activity.RESULT_OK) {
          val selectList = PictureSelector.obtainMultipleResult(data)
          if (selectList != null && selectList.isNotEmpty()) {
            // 当你在设置了压缩后 使用compressPath
            // 如果没有使用，则使用getpath
            val pathList = selectList.map {
              // Uses the compressed file when one exists, otherwise the original path.
              if (it.isCompressed) it.compressPath else it.path
            }
            Timber.d(pathList.toString())
            if (requestCode == REQ_IMAGE) {
              shopImageList.addAll(pathList)
              shopImageLocalMediaList.addAll(selectList)
            } else if (requestCode == REQ_IMAGE_DUTY) {
              shopImageDutyList.addAll(pathList)
              shopImageDutyLocalMediaList.addAll(selectList)
            }
            updateShopImage()
          }
        }
      }

      REQ_ROAD_LIST -> {
        if (resultCode == Activity.RESULT_OK) {
          // The nullable cast makes a missing extra give null, and check() rejects that.
          infoRoadItem = data?.getSerializableExtra(InformationRoadListActivity.EXTRA_RESULT_INFO) as InfoRoadItem?
          tvRoadType.text = infoRoadItem?.name + '[' + infoRoadItem?.orgIdCn + ']'
        }
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_information_add, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_add) {
      // Submits only when every check passes. The super result is returned either way.
      if (check()) {
        doAdd()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops location here as well, in case no callback arrived to stop it.
    mapManager.stop()
  }

  companion object {
    const val REQ_IMAGE = 100
    const val REQ_IMAGE_DUTY = 101
    const val REQ_ROAD_LIST = 102
  }

  /**
   * Fills the member fields that doAdd() reads, so it must run before doAdd(). Checks run in
   * order, and only the first failing one shows its hint as a toast. Card number, the four sides,
   * width, height and duty photos are not required.
   */
  fun check(): Boolean {
    shopName = edtInfoName.text.toString()
    manName = edtManName.text.toString()
    manCardNumber = edtManCardNumber.text.toString()
    manCardPhone = edtManCardPhone.text.toString()
    shopAddress = edShopAddress.text.toString()

    shopEast = edtShopEast.text.toString()
    shopWest = edtShopWest.text.toString()
    shopNorth = edtShopNorth.text.toString()
    shopSouth = edtShopSouth.text.toString()

    shopWidth = checkNum(edtShopWidth.text.toString())
    shopHeight = checkNum(edtShopHeight.text.toString())

    return when {
      shopName.isEmpty() -> {
        showToast(edtInfoName.hint.toString())
        false
      }

      manName.isEmpty() -> {
        showToast(edtManName.hint.toString())
        false
      }

      manCardPhone.isEmpty() -> {
        showToast(edtManCardPhone.hint.toString())
        false
      }

      shopAddress.isEmpty() -> {
        showToast(edShopAddress.hint.toString())
        false
      }

      infoRoadItem == null -> {
        showToast(tvRoadType.hint.toString())
        false
      }

      shopType < 0 -> {
        showToast(tvShopType.hint.toString())
        false
      }

      shopOk < 0 -> {
        showToast(tvShopOk.hint.toString())
        false
      }

      shopImageList.isEmpty() -> {
        showToast("请选择门头照片")
        false
      }

      else -> true
    }
  }

  /**
   * Returns the parsed value or -1. For example, "30" gives 30, while "" and "12a" both give -1.
   */
  private fun checkNum(text: String): Int {
    var num = -1
    if (text.isNotEmpty()) {
      try {
        num = text.toInt()
      } catch (e: Exception) {
      }
    }
    return num
  }

  private fun doAdd() {
    // Shop photos are added first, then duty photos. The status marking below depends on this
    // order.
    val dataList = ArrayList<UserFile>()
    //门店照片
    for (localMedia in shopImageLocalMediaList) {
      val file = UserFile()
      file.filePath = localMedia.path
      file.localMedia = localMedia
      // The file type sent for each entry comes from its mimeType string.
      file.setfType(localMedia.mimeType.toString())
      dataList.add(file)
    }

    //门店责任卡照
    for (localMedia in shopImageDutyLocalMediaList) {
      val file = UserFile()
      file.filePath = localMedia.path
      file.localMedia = localMedia
      file.setfType(localMedia.mimeType.toString())
      dataList.add(file)
    }

    Timber.i("dataList = $dataList")
    val loadingDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在提交数据...")
            .create()
    loadingDialog.show()

    // Uploads all files in one multipart call, with the user id and one type per file. A non-OK
    // upload status throws, which sends control to the error handler.
    addSubscription(
            getAppApi().fileUpload(UploadUtils.filesToMultipartBodyParts(dataList), UserManager.user?.userId, dataList.map { item ->
              item.getfType()
            }).flatMap { message ->
              if (message.status != HttpStatus.OK) throw IllegalStateException(message.message)
              // Built after the upload so that infoFile can hold the file list the server
              // returned.
              val info = Info().apply {
                infoName = shopName
                infoType = shopTypes[shopType].dictId
                infoaddr = shopAddress
                personname = manName
                idcard = manCardNumber
                linkphone = manCardPhone
                east = shopEast
                west = shopWest
                south = shopSouth
                north = shopNorth
                high = "$shopHeight"
                wide = "$shopWidth"
                // Latitude is sent as the x coordinate and longitude as the y coordinate.
                infocoordinatex = "$latitude"
                infocoordinatey = "$longitude"
                compliance = "$shopOk"
                orgId = UserManager.user?.orgId
                infoFile = message.content
                roadId = infoRoadItem?.id
              }


              //区分文件用途
              val shopImgSize = shopImageLocalMediaList.size
              // Marks files by position, assuming the server returns them in upload order. For
              // example, 2 shop photos and 1 duty photo give status "0" to indices 0 and 1, and
              // "1" to index 2.
              val shopImgDutySize = shopImageDutyLocalMediaList.size
              //门店照片
              for (i in 0 until shopImgSize) {
                info.infoFile?.get(i)?.status = "0"
              }
              //门店责任卡照
              for (i in shopImgSize until shopImgDutySize + shopImgSize) {
                info.infoFile?.get(i)?.status = "1"
              }
              // This request becomes the result of flatMap, so the subscriber receives the add
              // response, not the upload response.
              getInfoApi().addInfo(RequestInfo(info))
            }.compose(SchedulersCompat.applyIoSchedulers())
                    .subscribe({ message ->
                      loadingDialog.dismiss()
                      // On a non-OK status the dialog closes but the screen stays open, with no
                      // toast.
                      if (message.status == HttpStatus.OK) {
                        showToast(message.message!!)
                        finish()
                      }
                    }, { e ->
                      loadingDialog.dismiss()
                      // All errors, including the thrown upload failure, are only logged here.
                      Timber.d(e)
                    })
    )
  }

}
