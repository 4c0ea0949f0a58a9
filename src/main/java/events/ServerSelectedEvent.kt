package events

import io.reactivex.rxjava3.subjects.PublishSubject
import model.ServerLocation

/** The server list's choice: a location and the index of one of its servers. */
class ServerSelectedEvent(val location: ServerLocation, val serverIndex: Int)

object ServerSelectedEventSubject {
    val subject: PublishSubject<ServerSelectedEvent> = PublishSubject.create()
}
