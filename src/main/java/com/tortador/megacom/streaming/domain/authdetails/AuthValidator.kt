/*
 * Checks a phone number string, emitting it through a Single when it is 12 characters long with an
 * accepted prefix, and failing otherwise.
 */
package com.tortador.megacom.streaming.domain.authdetails

import com.tortador.megacom.streaming.domain.global.exceptions.ShortMsisdnException
import com.tortador.megacom.streaming.domain.global.exceptions.WrongNumberException
import io.reactivex.Single

class AuthValidator {

    fun validateMsisdn(msisdn: String): Single<String> {
        return Single.create {
            if (msisdn.length == 12) {
                // Accepted prefixes follow the first three digits of the number
                val twoDigitPrefix = msisdn.substring(3, 5)
                val threeDigitPrefix = msisdn.substring(3, 6)

                // Example: for 123555000000 the two-digit slice is 55, so it succeeds; for
                // 123770000000 the slices are 77 and 770, neither listed, so WrongNumberException
                // is emitted.
                if (twoDigitPrefix == "55" ||
                        threeDigitPrefix == "880" ||
                        threeDigitPrefix == "990" ||
                        threeDigitPrefix == "995" ||
                        threeDigitPrefix == "997" ||
                        threeDigitPrefix == "998" ||
                        threeDigitPrefix == "999" ||
                        threeDigitPrefix == "755"
                ) {
                    it.onSuccess(msisdn)
                } else {
                    it.onError(WrongNumberException())
                }
                it.onSuccess(msisdn)
            } else {
                // Any other length fails here, including an empty string or a number longer than
                // 12.
                it.onError(ShortMsisdnException())
            }
        }
    }
}
