package splash

/** What the permission dialog's confirm goes on with. */
enum class SplashMode { SMART }
