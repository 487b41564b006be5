/*
 * Carries one sound event (its type, an optional sound id and a private metadata map) with value
 * equality and hashing over all three fields.
 */
package com.obvizo.v2.core.common.music

/**
 * Event data
 */
class SoundEventData(val eventType: SoundEventType, val soundId: String? = null, private val metadata: Map<String, Any?> = HashMap<String, Any?>()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundEventData) return false

        if (eventType != other.eventType) return false
        if (soundId != other.soundId) return false
        // Map equality compares entries, so two events whose maps hold equal key-value pairs match
        // even when the maps are different instances.
        if (metadata != other.metadata) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        // A null soundId adds 0: with eventType hash h and no id, result is 31*h before metadata
        // is mixed in.
        result = 31 * result + (soundId?.hashCode() ?: 0)
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        return "SoundEventData(eventType=$eventType, soundId=$soundId, metadata=$metadata)"
    }

}
