package app.mapper

/** The app's clock, handed to RemoteConfigLoader; the loader reads nothing from it yet. */
class AppClock
