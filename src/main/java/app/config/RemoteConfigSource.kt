package app.config

/** Where remote config comes from, handed to the config loaders; they read nothing from it yet. */
class RemoteConfigSource
