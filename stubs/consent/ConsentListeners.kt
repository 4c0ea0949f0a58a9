// Stand-in for the UMP consent SDK's five listeners: consent-information update and consent-form load, each success and failure, and consent-form dismissed.
package consent

fun interface ConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
}

fun interface ConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: ConsentError)
}

fun interface ConsentFormLoadSuccessListener {
    fun onConsentFormLoadSuccess(form: ConsentForm)
}

fun interface ConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(error: ConsentError)
}

fun interface ConsentFormDismissedListener {
    fun onConsentFormDismissed()
}
