/*
 * Checks input strings against fixed regular expressions; matches requires the whole string to
 * fit.
 */
package com.plugin.base.utils

/**
 * 输入格式校验。
 */
object CheckUtils {

    private val PHONE = Regex("^1\\d{10}$")
    private val ACCOUNT = Regex("^[A-Za-z0-9]{6,12}$")
    /**
     * Groups of Han characters from the basic CJK block joined by a middle dot; e.g. a
     * one-character name matches the pattern but fails isLegalName's length check.
     */
    private val CHINESE_NAME = Regex("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$")
    /**
     * Only length and characters are checked, e.g. seventeen digits followed by "x" passes.
     */
    private val ID_CARD = Regex("^\\d{17}[\\dXx]$")

    /** 11 位、以 1 开头的手机号。 */
    fun checkPhoneFormat(phone: String): Boolean = PHONE.matches(phone)

    /** 6–12 个数字、字母。 */
    fun checkUserNameFormat(userName: String): Boolean = ACCOUNT.matches(userName)

    /** 6–12 个数字、字母。 */
    fun checkPasswordFormat(password: String): Boolean = ACCOUNT.matches(password)

    /** 至少两个汉字的姓名，少数民族姓名可用 "·" 分隔。 */
    fun isLegalName(name: String): Boolean = name.length >= 2 && CHINESE_NAME.matches(name)

    /** 18 位身份证号：17 位数字，末位为数字或 X。 */
    fun isLegalId(id: String): Boolean = ID_CARD.matches(id)
}
