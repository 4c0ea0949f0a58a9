// Stand-in for the UMP consent SDK's four listeners: consent-information update and consent-form load, each success and failure.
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
