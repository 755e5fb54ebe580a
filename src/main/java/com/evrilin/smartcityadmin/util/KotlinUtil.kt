package com.evrilin.smartcityadmin.util

class KotlinUtil{
    companion object{

        /**
         *
         * 以 {@code separator} 为间隔，将数组内元素合并为字符串返回
         *
         * @param separator 间隔符
         * @param list 集合
         * @return 将数组内元素合并为字符串
         */
        fun joinToString(separator:CharSequence = "、", list: List<String>): String {
            // With the default separator, ["a","b"] becomes "a、b". An empty list gives "".
            return list.joinToString(separator);
        }
    }
}
