/*
 * Edits an existing shop information record and saves it through infoApi.editInfo. The record
 * comes in through the static oldInfo set by start(), and init() copies it into the form. Newly
 * taken photos pile up in parallel path and LocalMedia lists for the shop and the duty group,
 * while files already on the record are kept in two UserFile lists split by status. On save,
 * check() copies the fields into properties, doUpdate() uploads the new media, tags the returned
 * files by group, adds the kept files and sends the edited record. A one-shot location fix may
 * replace the record's coordinates and address first.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.MapManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.infoApi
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
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_information_edit.*
import timber.log.Timber

class InformationEditActivity : TfBaseActivity() {
    companion object {
        private const val EXTRA_INFO = "extra_info"
        const val REQ_IMAGE = 100
        const val REQ_IMAGE_DUTY = 101
        const val REQ_ROAD_LIST = 102
        /**
         * Holds the record being edited between start() and onCreate(); init(), getTypeList() and
         * doUpdate() all read it, and onDestroy() clears it once the screen finishes.
         */
        private var oldInfo: Info? = null
        /**
         * Stores the record statically rather than in the intent, then opens this screen for a
         * result; the caller gets RESULT_OK under req after a successful save.
         */
        fun start(context: Activity, info: Info,req : Int) {
            val intent = Intent(context, InformationEditActivity::class.java)
            oldInfo = info
            context.startActivityForResult(intent,req)
        }

    }

    /**
     * Start at 0.0 and are replaced by the record's coordinates in init(), then by a location fix
     * if one arrives.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * These lateinit texts are only assigned in check(), so doUpdate() may only run after check()
     * has returned true.
     */
    private lateinit var shopAddress: String
    private lateinit var shopName: String
    private lateinit var mapManager: MapManager
    //经营类型
    val shopTypes = ArrayList<InfoTypeItem>()
    /**
     * Index into shopTypes, not a dictionary id; -1 means no type is chosen and blocks check().
     */
    var shopType = -1

    //承诺与责任书
    val okTypes = arrayOf("否", "是")
    /**
     * Index into okTypes; it is also sent as the compliance value, so 0 and 1 are the only values
     * the picker produces.
     */
    var shopOk = -1
    private var shopEast: String = ""
    private var shopWest: String = ""
    private var shopNorth: String = ""
    private var shopSouth: String = ""
    /**
     * Parsed by checkNum(), so -1 stands for a blank or non-numeric width or height.
     */
    private var shopWidth: Int = -1
    private var shopHeight: Int = -1

    /**
     * A null road fails check(); init() builds one holding only the record's road id, so an
     * unchanged road passes.
     */
    private var infoRoadItem: InfoRoadItem? = null
    private lateinit var manName: String
    private lateinit var manCardNumber: String
    private lateinit var manCardPhone: String
    /**
     * Paths of new photos, kept for previews; the matching LocalMedia lists below hold the same
     * picks in the same order and are what doUpdate() uploads.
     */
    private val shopImageList = ArrayList<String>()
    private val shopImageDutyList = ArrayList<String>()
    private val shopImageLocalMediaList = ArrayList<LocalMedia>()
    private val shopImageDutyLocalMediaList = ArrayList<LocalMedia>()

    /**
     * Files already on the record that are kept; a delete button removes a file here, and whatever
     * is left is sent back with the record.
     */
    val shopUserFileList = ArrayList<UserFile>()
    private val shopDutyUserFileList = ArrayList<UserFile>()
    /**
     * init() has to run before getTypeList(), because the type list response is matched against
     * the record that init() displays.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_edit)
        init()
        initListener()
        initMap()
        getTypeList()
    }

    private fun init() {
        oldInfo?.let {info ->
            edtInfoName.setText(info.infoName)
            edtManName.setText(info.personname)
            edtManCardNumber.setText(info.idcard)
            edtManCardPhone.setText(info.linkphone)
            edShopAddress.setText(info.infoaddr)
            edtShopSouth.setText(info.south)
            edtShopNorth.setText(info.north)
            edtShopEast.setText(info.east)
            edtShopWest.setText(info.west)
            edtShopWidth.setText(info.wide)
            edtShopHeight.setText(info.high)
            tvRoadType.text = info.roadId
            // Saving without a new fix keeps the record's coordinates.
            latitude = info.infocoordinatex?.toDoubleOrNull() ?: 0.0
            longitude = info.infocoordinatey?.toDoubleOrNull() ?: 0.0
            // The label shows the raw road id until a road is picked from the list.
            infoRoadItem = info.roadId?.let { InfoRoadItem(id = it) }
            // A compliance value that does not parse leaves shopOk and its label as they were,
            // since the exception is swallowed; a null compliance value becomes 0.
            try {
                shopOk = info.compliance?.toInt() ?: 0
                tvShopOk.text = okTypes[shopOk]
            }catch (e : Exception){}

            val inflater = LayoutInflater.from(this)

            // Existing files are split by status: "0" goes to the shop group and "1" to the duty
            // group; files with any other status are neither shown nor sent back.
            val shopFiles = info.infoFile?.filter {
                it.status == "0"
            } ?: emptyList()
            shopUserFileList.addAll(shopFiles)
            shopFiles.forEach { userFile ->
                val itemView = initItemView(inflater, userFile)
                    itemView?.findViewById<View>(R.id.tvDelete)?.setOnClickListener {
                        llShopImageContainer1.removeView(itemView)
                        // Dropping the file from shopUserFileList keeps it out of infoFile on the
                        // next save.
                        shopUserFileList.remove(userFile)
                    }
                llShopImageContainer1.addView(itemView)
            }


            val shopDutyFiles = info.infoFile?.filter {
                it.status == "1"
            } ?: emptyList()
            shopDutyUserFileList.addAll(shopDutyFiles)
            shopDutyFiles.forEach { userFile ->
                val itemView = initItemView(inflater, userFile)
                    itemView?.findViewById<View>(R.id.tvDelete)?.setOnClickListener {
                        llShopDutyImageContainer1.removeView(itemView)
                        shopDutyUserFileList.remove(userFile)
                    }
                llShopDutyImageContainer1.addView(itemView)
            }

        }
    }

    /**
     * Inflates one row for an existing file with its name, its size (hidden when empty) and a
     * cover image loaded by Glide from filePath.
     */
    private fun initItemView(inflater: LayoutInflater, userFile: UserFile): View? {
        val itemView = inflater.inflate(R.layout.item_media_file, llShopImageContainer1, false)
        val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        val tvFileSize: TextView = itemView.findViewById(R.id.tvFileSize)

        tvFileName.text = userFile.orginPath
        tvFileSize.text = userFile.fSize
        if (TextUtils.isEmpty(userFile.fSize)) {
            tvFileSize.visibility = View.GONE
        } else {
            tvFileSize.visibility = View.VISIBLE
        }

        Glide.with(this)
                .load(Uri.parse(userFile.filePath))
                .into(itemView.findViewById<ImageView>(R.id.ivCover))
        return itemView
    }

    /**
     * The type picker stores the position i of the chosen item, so shopTypes[i] is the type that
     * gets saved.
     */
    private fun initListener() {
        llShopType.setOnClickListener {
            val list = shopTypes.map {
                it.dictName
            }.toTypedArray()
            Timber.i("list = $list")
            AlertDialog.Builder(activity)
                    .setTitle("门店性质")
                    .setItems(list) { dialog, i ->
                        tvShopType.text = list[i]
                        shopType = i
                        dialog.dismiss()
                    }
                    .show()
        }

        llRoadType.setOnClickListener {
            InformationRoadListActivity.start(this, REQ_ROAD_LIST)
        }

        llShopOk.setOnClickListener {
            AlertDialog.Builder(activity)
                    .setTitle("门店性质")
                    .setItems(okTypes) { dialog, i ->
                        tvShopOk.text = okTypes[i]
                        shopOk = i
                        dialog.dismiss()
                    }
                    .show()
        }

        // Both photo buttons share selectImage(), and the request code is what later decides which
        // group a photo joins.
        ivShopImage.setOnClickListener {
            selectImage(REQ_IMAGE)
        }
        ivShopDuty.setOnClickListener {
            selectImage(REQ_IMAGE_DUTY)
        }
    }

    /**
     * Asks for one fix: the listener stops the manager after the first callback, whether or not
     * the fix succeeded.
     */
    private fun initMap() {
        mapManager = MapManager(application)
        mapManager.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // On a missing fix or a failed one only a message is shown, so the coordinates
                // read from the record stay in place.
                if (bdLocation == null || !MapManager.isFix(bdLocation)) {
                    showToast("定位失败，请稍后重试")
                } else {
                    latitude = bdLocation.latitude
                    longitude = bdLocation.longitude
                    val address = bdLocation.locationDescribe
                    edShopAddress.setText(address)
                }
                mapManager.stop()

            }
        })
        mapManager.start()
    }

    /**
     * Needs write-storage permission before it opens the camera with compression on; the photo
     * comes back to onActivityResult() under req.
     */
    private fun selectImage(req: Int) {
        RxPermissions(this)
                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer {
                    if (it) {
                        PictureSelector.create(activity)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(req)
                    } else {
                        showToast(R.string.permission_request_denied)
                    }
                })
    }


    /**
     * Loads the type dictionary and selects the entry whose dictId equals the record's infoType;
     * if none matches, shopType stays -1 until the user picks one.
     */
    private fun getTypeList() {
        addSubscription(
                infoApi.getInfoType(RequestInfo(HashMap<String, Any>()))
                        .compose(SchedulersCompat.applyIoSchedulers<HttpMessage<List<InfoTypeItem>>>())
                        .subscribe(Consumer {
                            // The list is cleared before refilling, so the indexes held in
                            // shopType always refer to the latest response.
                            shopTypes.clear()
                            if (it.content != null) {
                                shopTypes.addAll(it.content)
                                shopType = shopTypes.indexOfFirst {
                                    it.dictId == oldInfo?.infoType
                                }
                                if (shopType != -1)
                                    tvShopType.text = shopTypes[shopType].dictName
                            }
                        }, Consumer { Timber.d(it) })
        )
    }

    /**
     * Rebuilds both preview strips; each image is sized to ivShopImage's width and ivShopDuty's
     * height, with a 20 px right margin.
     */
    private fun updateShopImage() {
        val width = ivShopImage.width
        val height = ivShopDuty.height
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.rightMargin = 20

        // The loop removes every child except the last one; with 3 children the range is 0..1,
        // giving two removals at index 0, and with 1 child the range is empty.
        run {
            (0..llShopImageContainer2.childCount - 2).forEach {
                llShopImageContainer2.removeViewAt(0)
            }

            // Each image is inserted at its own index, which places the previews ahead of the
            // child left in place.
            shopImageList.forEachIndexed { index, it ->
                val imageView = AppCompatImageView(this)
                Glide.with(this)
                        .load(it)
                        .into(imageView)
                llShopImageContainer2.addView(imageView, index, layoutParams)
            }
        }

        run {
            (0..llShopDutyImageContainer2.childCount - 2).forEach {
                llShopDutyImageContainer2.removeViewAt(0)
            }

            shopImageDutyList.forEachIndexed { index, it ->
                val imageView = AppCompatImageView(this)
                Glide.with(this)
                        .load(it)
                        .into(imageView)
                llShopDutyImageContainer2.addView(imageView, index, layoutParams)
            }
        }
    }


    /**
     * Photo results are added to both parallel lists of a group in the same order; a road result
     * replaces the road and its label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_IMAGE, REQ_IMAGE_DUTY -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null && !selectList.isEmpty()) {
                    // The preview uses the compressed file when there is one, while doUpdate()
                    // builds its upload entries from LocalMedia.path.
                    val list = selectList.map {
                        if (it.isCompressed) it.compressPath else it.path
                    }
                    Timber.d(list.toString())

                    if (requestCode == REQ_IMAGE) {
                        shopImageList.addAll(list)
                        shopImageLocalMediaList.addAll(selectList)
                    } else if (requestCode == REQ_IMAGE_DUTY) {
                        shopImageDutyList.addAll(list)
                        shopImageDutyLocalMediaList.addAll(selectList)
                    }
                    updateShopImage()
                }
            }
            REQ_ROAD_LIST -> if (resultCode == Activity.RESULT_OK) {
                infoRoadItem = data?.getSerializableExtra(InformationRoadListActivity.EXTRA_RESULT_INFO) as InfoRoadItem?
                tvRoadType.text = infoRoadItem?.name + "[" + infoRoadItem?.orgIdCn + "]"
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_information_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The add action saves only when check() passes; super is called in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> if (check()) {
                doUpdate()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Copies every input into its property, then reports the first missing item by showing that
     * field's hint. The checks go in order: name, contact person, phone, address, road, type,
     * compliance, and shop photos. The card number and the duty photos are not required. The shop
     * photo rule is met by either a new photo or a kept existing file.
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


        if (shopName.isEmpty()) {
            showToast(edtInfoName.hint.toString())
        } else if (manName.isEmpty()) {
            showToast(edtManName.hint.toString())
        } else if (manCardPhone.isEmpty()) {
            showToast(edtManCardPhone.hint.toString())
        } else if (shopAddress.isEmpty()) {
            showToast(edShopAddress.hint.toString())
        } else if (infoRoadItem ==null) {
            showToast(tvRoadType.hint.toString())
        } else if (shopType < 0) {
            showToast(tvShopType.hint.toString())
        } else if (shopOk < 0) {
            showToast(tvShopOk.hint.toString())
        } else if (shopImageList.isEmpty() && shopUserFileList.isEmpty()) {
            showToast("请选择门头照片")
        } else {
            return true
        }
        return false
    }

    /**
     * Turns field text into an Int, with -1 for an empty or non-numeric entry; "12" gives 12, and
     * "" or "1.5" gives -1.
     */
    private fun checkNum(text: String): Int {
        return if (text.isEmpty()) -1 else try {
            text.toInt()
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * New shop media are queued before the new duty media; the status tagging below relies on that
     * order.
     */
    private fun doUpdate() {
        val dataList = ArrayList<UserFile>()
        shopImageLocalMediaList.forEach {
            val file = UserFile()
            file.filePath = it.path
            file.localMedia = it
            file.fType = "${it.mimeType}"
            dataList.add(file)
        }

        shopImageDutyLocalMediaList.forEach {
            val file = UserFile()
            file.filePath = it.path
            file.localMedia = it
            file.fType = "${it.mimeType}"
            dataList.add(file)
        }
        Timber.i("dataList = $dataList")

        val loadingDialog = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在提交数据...")
                .create()
        loadingDialog.show()
        val multipartBodyParts = UploadUtils.filesToMultipartBodyParts(dataList)
        val observableUploadFiles = if (dataList.isEmpty())
            Observable.create<HttpMessage<List<UserFile>>> {
                val info = HttpMessage<List<UserFile>>()
                info.content = emptyList()
                it.onNext(info)
                it.onComplete()
            } else appApi.fileUpload(multipartBodyParts, UserManager.getUser()?.userId, dataList.map {
                it.fType
            })
        addSubscription(
                observableUploadFiles
                        .flatMap {
                            // Builds a fresh Info from the values captured by check() and keeps
                            // the edited record's id.
                            val info = Info()
                            info.infoId = oldInfo!!.infoId
                            info.infoName = shopName
                            info.infoType = shopTypes[shopType].dictId
                            info.infoaddr = shopAddress
                            info.personname = manName
                            info.idcard = manCardNumber
                            info.linkphone = manCardPhone
                            info.east = shopEast
                            info.west = shopWest
                            info.south = shopSouth
                            info.north = shopNorth
                            // A blank width or height is therefore sent as "-1".
                            info.high = "" + shopHeight
                            info.wide = "" + shopWidth
                            // Latitude goes into the x field and longitude into the y field.
                            // Without a location fix the record's own coordinates are sent.
                            info.infocoordinatex = "" + latitude
                            info.infocoordinatey = "" + longitude
                            info.compliance = shopOk.toString()
                            info.orgId = UserManager.getUser()?.orgId
                            info.roadId = infoRoadItem?.id

                            var shopImageCount = shopImageLocalMediaList.size
                            val shopImageDutyCount = shopImageDutyLocalMediaList.size

                            // The upload response is taken to list files in upload order. For
                            // example, with 2 new shop photos and 1 new duty photo, indexes 0 and
                            // 1 get status "0" and index 2 gets status "1".
                            val newUserFileList = ArrayList(it.content)
                            for (index in 0 until shopImageCount) {
                                newUserFileList[index].status = "0"
                            }

                            for (index in shopImageCount until shopImageCount + shopImageDutyCount) {
                                newUserFileList[index].status = "1"
                            }

                            // Kept existing files are appended after the new uploads, so a file
                            // removed in the form is left out of infoFile.
                            newUserFileList.addAll(shopUserFileList)
                            newUserFileList.addAll(shopDutyUserFileList)
                            info.infoFile = newUserFileList
                            infoApi.editInfo(RequestInfo(info))
                        }
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .subscribe(
                                Consumer {
                                    loadingDialog.dismiss()
                                    // Only an OK status closes the screen with RESULT_OK; any
                                    // other status just dismisses the dialog and leaves the form
                                    // open for another try.
                                    if (it.status == HttpStatus.OK) {
                                        showToast(it.message)
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                },
                                Consumer {
                                    loadingDialog.dismiss()
                                    showToast("提交失败")
                                    Timber.d(it)
                                }
                        ))
    }

    override fun onDestroy() {
        // The static record is cleared once this screen finishes, and kept while it is re-created.
        if (isFinishing) oldInfo=null
        // Stops any location request that is still running, so no callback writes to views after
        // the screen is gone.
        mapManager.stop()
        super.onDestroy()
    }
}
