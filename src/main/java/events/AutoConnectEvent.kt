package events

import io.reactivex.rxjava3.subjects.PublishSubject

/** Asks the main screen to connect on its own. */
class AutoConnectEvent

object AutoConnectEventSubject {
    val subject: PublishSubject<AutoConnectEvent> = PublishSubject.create()
}
