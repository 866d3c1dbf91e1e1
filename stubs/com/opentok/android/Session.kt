// Stand-in for the video-session SDK's Session (package com.opentok.android), written from the app's callers
// (VideoConsultationService, StreamPropertiesLogger). It is not the vendor's code and reaches no cloud: the other
// participants of a room are the other Session objects of this process built with the same session id.
//
// Every listener call is posted to the main looper (under Robolectric: idle the main looper to deliver them).
// - connect(token): with a non-blank API key, session id and token, the session connects: onConnected, then
//   ConnectionListener.onConnectionCreated for its own connection and for each peer's (peers hear of the newcomer
//   too), then onStreamReceived for every stream the peers publish. Otherwise SessionListener.onError: blank API
//   key or token → AuthorizationFailure, blank session id → InvalidSessionId, an expired token → TokenExpired.
//   A token is expired when it, or its Base64 decoding, holds `exp=<epoch seconds>` with a time in the past
//   (e.g. the token "exp=0").
// - publish(publisher): makes the publisher's Stream, starts its capturer, PublisherListener.onStreamCreated; every
//   other connected session of the id gets onStreamReceived. unpublish: onStreamDestroyed, peers get onStreamDropped.
// - subscribe(subscriber) to a peer's live stream: SubscriberListener.onConnected. On a session that is not
//   connected, publish and subscribe report onError SessionStateFailed to the publisher's/subscriber's listener.
// - disconnect(): unpublishes, drops the subscribers, leaves the room (peers: onStreamDropped,
//   onConnectionDestroyed), then onDisconnected.
// For tests: isConnected(); dropConnection() makes the session lose its connection as a network failure would:
// it leaves the room as disconnect() does, then reports onError SessionDisconnected and onDisconnected.
// Session.dropConnections(sessionId) does that to every connected session of a room (e.g. the app's own session,
// which a test does not hold); Session.connectedSessions(sessionId) lists the connected sessions of a room.
package com.opentok.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class Session private constructor(context: Context, private val apiKey: String?, sessionId: String?) {

    interface SessionListener {
        fun onConnected(session: Session)
        fun onDisconnected(session: Session)
        fun onStreamReceived(session: Session, stream: Stream)
        fun onStreamDropped(session: Session, stream: Stream)
        fun onError(session: Session, error: OpentokError)
    }

    interface ConnectionListener {
        fun onConnectionCreated(session: Session?, connection: Connection?)
        fun onConnectionDestroyed(session: Session?, connection: Connection?)
    }

    interface StreamPropertiesListener {
        fun onStreamHasAudioChanged(session: Session, stream: Stream, hasAudio: Boolean)
        fun onStreamHasVideoChanged(session: Session, stream: Stream, hasVideo: Boolean)
        fun onStreamVideoDimensionsChanged(session: Session, stream: Stream, videoWidth: Int, videoHeight: Int)
        fun onStreamVideoTypeChanged(session: Session, stream: Stream, videoType: Stream.StreamVideoType)
    }

    class Builder(private val context: Context, private val apiKey: String?, private val sessionId: String?) {
        fun build(): Session = Session(context, apiKey, sessionId)
    }

    private enum class State { DISCONNECTED, CONNECTING, CONNECTED }

    val sessionId: String = sessionId ?: ""
    private val handler = Handler(Looper.getMainLooper())
    private var sessionListener: SessionListener? = null
    private var connectionListener: ConnectionListener? = null
    private var streamPropertiesListener: StreamPropertiesListener? = null
    private var state = State.DISCONNECTED
    private var connection: Connection? = null
    private val publishers = ArrayList<PublisherKit>()
    private val subscribers = ArrayList<SubscriberKit>()

    init {
        AudioDeviceManager.install(context)
    }

    fun setSessionListener(listener: SessionListener?) { sessionListener = listener }
    fun setConnectionListener(listener: ConnectionListener?) { connectionListener = listener }
    fun setStreamPropertiesListener(listener: StreamPropertiesListener?) { streamPropertiesListener = listener }

    fun isConnected(): Boolean = state == State.CONNECTED

    fun connect(token: String?) {
        if (state != State.DISCONNECTED) return
        state = State.CONNECTING
        val problem = connectProblem(token)
        handler.post {
            if (state != State.CONNECTING) return@post
            if (problem != null) {
                state = State.DISCONNECTED
                sessionListener?.onError(this, problem)
                return@post
            }
            val own = Connection(UUID.randomUUID().toString())
            connection = own
            state = State.CONNECTED
            val peers = Room.join(this)
            sessionListener?.onConnected(this)
            connectionListener?.onConnectionCreated(this, own)
            for (peer in peers) {
                connectionListener?.onConnectionCreated(this, peer.connection)
                peer.connectionListener?.onConnectionCreated(peer, own)
            }
            for (peer in peers) for (stream in peer.liveStreams()) sessionListener?.onStreamReceived(this, stream)
        }
    }

    fun disconnect() {
        val wasConnected = state == State.CONNECTED
        leave()
        if (wasConnected) handler.post { sessionListener?.onDisconnected(this) }
    }

    /** Test hook: the connection is lost (see the file header). */
    fun dropConnection() {
        if (state != State.CONNECTED) return
        leave()
        handler.post {
            sessionListener?.onError(this, OpentokError(OpentokError.Domain.SessionErrorDomain,
                OpentokError.ErrorCode.SessionDisconnected, "The connection to the session was lost"))
            sessionListener?.onDisconnected(this)
        }
    }

    fun publish(publisher: PublisherKit) {
        if (state != State.CONNECTED) {
            handler.post { publisher.listener?.onError(publisher, notConnected(OpentokError.Domain.PublisherErrorDomain)) }
            return
        }
        if (publisher.session != null) return
        val stream = Stream(UUID.randomUUID().toString(), publisher.publishAudio, publisher.publishVideo)
        publishers.add(publisher)
        publisher.published(this, stream)
        handler.post {
            if (publisher.stream !== stream) return@post
            publisher.listener?.onStreamCreated(publisher, stream)
            for (peer in Room.peersOf(this)) peer.sessionListener?.onStreamReceived(peer, stream)
        }
    }

    fun unpublish(publisher: PublisherKit) {
        if (publisher.session !== this) return
        val stream = publisher.stream!!
        publishers.remove(publisher)
        publisher.unpublished()
        val peers = Room.peersOf(this)
        handler.post {
            publisher.listener?.onStreamDestroyed(publisher, stream)
            for (peer in peers) peer.streamGone(stream)
        }
    }

    fun subscribe(subscriber: SubscriberKit) {
        val stream = subscriber.stream
        val live = state == State.CONNECTED && Room.peersOf(this).any { stream in it.liveStreams() }
        if (!live) {
            handler.post { subscriber.listener?.onError(subscriber, notConnected(OpentokError.Domain.SubscriberErrorDomain)) }
            return
        }
        if (subscriber.session === this) return
        subscriber.session = this
        subscribers.add(subscriber)
        handler.post { if (subscriber.session === this) subscriber.listener?.onConnected(subscriber) }
    }

    fun unsubscribe(subscriber: SubscriberKit) {
        if (subscriber.session !== this) return
        subscriber.session = null
        subscribers.remove(subscriber)
    }

    // ---- the stand-in's own machinery ----

    private fun liveStreams(): List<Stream> = publishers.mapNotNull { it.stream }

    private fun connectProblem(token: String?): OpentokError? {
        fun error(code: OpentokError.ErrorCode, message: String) =
            OpentokError(OpentokError.Domain.SessionErrorDomain, code, message)
        return when {
            apiKey.isNullOrBlank() -> error(OpentokError.ErrorCode.AuthorizationFailure, "No API key")
            sessionId.isBlank() -> error(OpentokError.ErrorCode.InvalidSessionId, "No session id")
            token.isNullOrBlank() -> error(OpentokError.ErrorCode.AuthorizationFailure, "No token")
            isExpired(token) -> error(OpentokError.ErrorCode.TokenExpired, "The token has expired")
            else -> null
        }
    }

    private fun isExpired(token: String): Boolean {
        val decoded = try { String(java.util.Base64.getDecoder().decode(token.trim()), Charsets.UTF_8) } catch (e: IllegalArgumentException) { "" }
        val expiry = sequenceOf(token, decoded)
            .mapNotNull { Regex("""(?:^|[^A-Za-z0-9_])exp=(\d+)""").find(it)?.groupValues?.get(1)?.toLongOrNull() }
            .firstOrNull() ?: return false
        return expiry * 1000 < System.currentTimeMillis()
    }

    private fun notConnected(domain: OpentokError.Domain) =
        OpentokError(domain, OpentokError.ErrorCode.SessionStateFailed, "The session is not connected or the stream is gone")

    /** Unpublishes, drops the subscribers and leaves the room; the caller reports to its own listeners. */
    private fun leave() {
        if (state == State.CONNECTED) {
            publishers.toList().forEach { unpublish(it) }
            subscribers.toList().forEach { unsubscribe(it) }
            val own = connection
            for (peer in Room.leave(this)) handler.post { peer.connectionListener?.onConnectionDestroyed(peer, own) }
        }
        state = State.DISCONNECTED
        connection = null
    }

    /** A peer's stream ended: its subscribers here are detached, then the app hears onStreamDropped. */
    private fun streamGone(stream: Stream) {
        subscribers.filter { it.stream === stream }.forEach { unsubscribe(it) }
        if (state == State.CONNECTED) sessionListener?.onStreamDropped(this, stream)
    }

    internal fun streamChanged(stream: Stream, audio: Boolean) {
        val peers = Room.peersOf(this)
        handler.post {
            for (peer in peers) {
                val listener = peer.streamPropertiesListener ?: continue
                if (audio) listener.onStreamHasAudioChanged(peer, stream, stream.hasAudio)
                else listener.onStreamHasVideoChanged(peer, stream, stream.hasVideo)
            }
        }
    }

    companion object {
        /** Test hook: every connected session of [sessionId] loses its connection (see the file header). */
        @JvmStatic
        fun dropConnections(sessionId: String) = Room.members(sessionId).forEach { it.dropConnection() }

        /** Test hook: the sessions of [sessionId] that are connected now. */
        @JvmStatic
        fun connectedSessions(sessionId: String): List<Session> = Room.members(sessionId)
    }

    /** The process-wide registry of connected sessions by session id. */
    private object Room {
        private val rooms = HashMap<String, MutableList<Session>>()

        /** Adds [session] and returns the sessions that were already there. */
        @Synchronized fun join(session: Session): List<Session> {
            val room = rooms.getOrPut(session.sessionId) { ArrayList() }
            return room.toList().also { room.add(session) }
        }

        /** Removes [session] and returns the sessions left in its room. */
        @Synchronized fun leave(session: Session): List<Session> {
            val room = rooms[session.sessionId] ?: return emptyList()
            room.remove(session)
            if (room.isEmpty()) rooms.remove(session.sessionId)
            return room.toList()
        }

        @Synchronized fun members(sessionId: String): List<Session> = rooms[sessionId]?.toList() ?: emptyList()

        @Synchronized fun peersOf(session: Session): List<Session> =
            rooms[session.sessionId]?.filter { it !== session } ?: emptyList()
    }
}
