// Stand-in for the UMP consent SDK's form error: the code and message a failed consent update or form load reports.
package consent

class ConsentError(val code: Int, val message: String)
