package com.lordevia.technician.tools

object RegexUtils {

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    fun isMobileExact(input: CharSequence): Boolean {
        return Regex("^1[3-9]\\d{9}$").matches(input)
    }

    /** An 18-character resident ID: area, birth date, sequence and its check character. */
    fun isIDCard18(input: CharSequence): Boolean {
        val id = input.toString().uppercase()
        if (!Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dX]$").matches(id)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == id[17]
    }

    /** A bank card number: 15 to 19 digits whose Luhn check holds. */
    fun checkBankCard(card: String): Boolean {
        if (!Regex("^\\d{15,19}$").matches(card)) return false
        val sum = card.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (if (d * 2 > 9) d * 2 - 9 else d * 2) else d
        }.sum()
        return sum % 10 == 0
    }
}
