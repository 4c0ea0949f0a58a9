// Stand-in for the UMP consent SDK's form-dismissed listener (obfuscated a3.c_2): a() is called once the consent form closes.
package a3

fun interface c_2 {
    fun a()
}
