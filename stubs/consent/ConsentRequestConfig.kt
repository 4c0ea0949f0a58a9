// Stand-in for the UMP consent SDK's request parameters: the (empty) value passed to ConsentInformation.requestConsentInfoUpdate.
package consent

class ConsentRequestConfig
