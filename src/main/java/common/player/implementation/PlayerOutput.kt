/*
 * Holds one RxJava subject per kind of player event, with a push method on the producer side and a
 * subscribe method on the consumer side. Behavior subjects replay their latest value to each new
 * subscriber, so a late subscriber still gets the current progress, track, play state, player
 * state, emptiness and queue info. Errors go through a PublishSubject, so only subscribers present
 * when an error is pushed receive it. The subjects are never completed here, so each subscriber
 * ends its stream by disposing the Disposable it was given.
 */
package common.player.implementation

import common.player.entity.Errors
import common.player.entity.PlayerState
import common.player.entity.PlayingProgress
import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class PlayerOutput {
    private val progressSubject: Subject<PlayingProgress> =
        BehaviorSubject.create()
    private val infoSubject: Subject<Track> =
        BehaviorSubject.create()
    private val playStateSubject: Subject<Boolean> =
        BehaviorSubject.create()
    private val playerStateSubject: Subject<PlayerState> =
        BehaviorSubject.create()
    /**
     * No replay, so a new subscriber never sees an error pushed before it subscribed.
     */
    private val errorSubject: Subject<Errors> =
        PublishSubject.create()
    private val emptySubject: Subject<Boolean> =
        BehaviorSubject.create()
    private val infoQueueSubject: Subject<QueueInfo> =
        BehaviorSubject.create()

    fun progress(progress: PlayingProgress) {
        progressSubject.onNext(progress)
    }

    fun info(track: Track) {
        infoSubject.onNext(track)
    }

    fun playState(isPlaying: Boolean) {
        playStateSubject.onNext(isPlaying)
    }

    fun state(state: Int) {
        // The Int-to-enum mapping is left to PlayerState.valueOf. This overload serves observers
        // that report raw ints, such as PlayerIORemoteControl.onStateChanged.
        val playerState = PlayerState.valueOf(state)
        playerStateSubject.onNext(playerState)
    }

    fun state(state: PlayerState) {
        playerStateSubject.onNext(state)
    }

    fun error(error: Errors) {
        errorSubject.onNext(error)
    }

    fun empty(isEmpty: Boolean) {
        emptySubject.onNext(isEmpty)
    }

    fun infoQueue(info: QueueInfo) {
        infoQueueSubject.onNext(info)
    }

    fun subscribeProgress(onNext: Consumer<in PlayingProgress>): Disposable {
        // If a value was already pushed, the consumer receives it at once on subscribing.
        return progressSubject.subscribe(onNext)
    }

    fun subscribeInfo(onNext: Consumer<in Track>): Disposable {
        return infoSubject.subscribe(onNext)
    }

    fun subscribePlayState(onNext: Consumer<in Boolean>): Disposable {
        return playStateSubject.subscribe(onNext)
    }

    fun subscribeState(onNext: Consumer<in PlayerState>): Disposable {
        return playerStateSubject.subscribe(onNext)
    }

    fun subscribeError(onNext: Consumer<in Errors>): Disposable {
        return errorSubject.subscribe(onNext)
    }

    /**
     * Unlike the other subscribe methods, this one and subscribeEmpty take Consumer without `in`,
     * so a consumer of a supertype cannot be passed.
     */
    fun subscribeQueueInfo(onNext: Consumer<QueueInfo>): Disposable {
        return infoQueueSubject.subscribe(onNext)
    }

    fun subscribeEmpty(onNext: Consumer<Boolean>): Disposable {
        return emptySubject.subscribe(onNext)
    }

}
