/*
 * Holds one analytics event's properties: merchant and session context, a cue name and version,
 * and counters for success, failure, animation, sound, muted and haptic plays. Gson's
 * SerializedName maps each field to its JSON key. Values are gathered through the nested Builder's
 * chained setters. build then validates the required values and passes everything positionally
 * into the constructor. Several properties stay var, so callers can still change counters and
 * timestamps on the built object before it is serialized.
 */
package com.sylatix.sonic.analytics.mixpanel.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy cover only these constructor parameters.
 * merchantCategoryCode is an Array, so equality compares it by reference, not by its contents.
 */
data class Properties(
    @SerializedName("token") val token: String,
    @SerializedName("time") var time: Long,
    @SerializedName("distinct_id") val distinctId: String,
    @SerializedName("insert_id") var insertId: String,
    @SerializedName("startTime") val startTime: String,
    @SerializedName("endTime") var endTime: String,
    @SerializedName("sdkVersion") val sdkVersion: String,
    @SerializedName("applicationId") val applicationId: String,
    @SerializedName("merchantName") val merchantName: String,
    @SerializedName("merchantId") val merchantId: String,
    @SerializedName("mcc") val merchantCategoryCode: Array<String>,
    @SerializedName("country") val country: String,
    @SerializedName("city") val city: String?,
    @SerializedName("cueName") val cueName: String,
    @SerializedName("cueVersion") var cueVersion: String,
    @SerializedName("failure") var failure: Int,
    @SerializedName("success") var success: Int,
    @SerializedName("total") var total: Int,
    @SerializedName("animationOnly") var animationOnly: Int,
    @SerializedName("soundOnly") var soundOnly: Int,
    @SerializedName("animationAndSound") var animationAndSound: Int,
    @SerializedName("animationFailure") var animationFailure: Int,
    @SerializedName("soundFailure") var soundFailure: Int,
    @SerializedName("animationAndSoundFailure") var animationAndSoundFailure: Int,
    @SerializedName("unknownFailure") var unknownFailure: Int,
    @SerializedName("mutedPlay") var mutedPlay: Int,
    @SerializedName("hapticsEnabled") var hapticsEnabled: Boolean,
    @SerializedName("hapticsSupported") var hapticsSupported: Boolean,
    @SerializedName("hapticsPlay") var hapticsPlay: Int
    ) {
    // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
    // toString and copy, yet Gson still writes it under the key channel; every instance holds the
    // same value.
    @SerializedName("channel") val channel: String = "Android"

    // Collects values one setter at a time; the required values start as null while the counters
    // start at zero and the flags at false, so only the required values must be set before build.
    class Builder {
        private var token : String? = null
        private var time : Long? = null
        private var distinctId : String? = null
        private var insertId : String? = null
        private var startTime : String? = null
        private var endTime : String? = null
        private var sdkVersion : String? = null
        private var applicationId : String? = null
        private var merchantName : String? = null
        private var merchantId : String? = null
        private var merchantCategoryCode : Array<String>? = null
        private var country : String? = null
        private var city : String? = null
        private var cueName : String? = null
        private var cueVersion : String? = null
        /**
         * build does not check the counters or the haptics flags; any left unset go out as 0 or
         * false, and negative values pass through unchanged.
         */
        private var failure : Int = 0
        private var success : Int = 0
        private var total : Int = 0
        private var animationOnly : Int = 0
        private var soundOnly : Int = 0
        private var animationAndSound : Int = 0
        private var animationFailure : Int = 0
        private var soundFailure : Int = 0
        private var animationAndSoundFailure : Int = 0
        private var unknownFailure : Int = 0
        private var mutedPlay : Int = 0
        private var hapticsEnabled : Boolean = false
        private var hapticsSupported : Boolean = false
        private var hapticsPlay : Int = 0

        /**
         * Each setter stores its argument and returns this same Builder via apply, so calls chain,
         * and calling one twice keeps only the last value.
         */
        fun token(token: String) = apply { this.token = token }

        fun time(time: Long) = apply { this.time = time }

        fun distinctId(distinctId: String) = apply { this.distinctId = distinctId }

        fun insertId(insertId: String) = apply { this.insertId = insertId }

        fun startTime(startTime: String) = apply { this.startTime = startTime }

        fun endTime(endTime: String) = apply { this.endTime = endTime }

        fun sdkVersion(sdkVersion: String) = apply { this.sdkVersion = sdkVersion }

        fun applicationId(applicationId: String) = apply { this.applicationId = applicationId }

        fun merchantName(merchantName: String) = apply { this.merchantName = merchantName }

        fun merchantId(merchantId: String) = apply { this.merchantId = merchantId }

        fun merchantCategoryCode(merchantCategoryCode: Array<String>) = apply { this.merchantCategoryCode = merchantCategoryCode }

        fun country(country: String) = apply { this.country = country }

        /**
         * city is nullable and build does not check it, so passing null, or never calling this
         * setter, leaves city null in the result.
         */
        fun city(city: String?) = apply { this.city = city }

        fun cueName(cueName: String) = apply { this.cueName = cueName }

        fun cueVersion(cueVersion: String) = apply { this.cueVersion = cueVersion }

        fun failure(failure: Int) = apply { this.failure = failure }

        fun success(success: Int) = apply { this.success = success }

        fun total(total: Int) = apply { this.total = total }

        fun animationOnly(animationOnly: Int) = apply { this.animationOnly = animationOnly }

        fun soundOnly(soundOnly: Int) = apply { this.soundOnly = soundOnly }

        fun animationAndSound(animationAndSound: Int) = apply { this.animationAndSound = animationAndSound }

        fun animationFailure(animationFailure: Int) = apply { this.animationFailure = animationFailure }

        fun soundFailure(soundFailure: Int) = apply { this.soundFailure = soundFailure }

        fun animationAndSoundFailure(animationAndSoundFailure: Int) = apply { this.animationAndSoundFailure = animationAndSoundFailure }

        fun unknownFailure(unknownFailure: Int) = apply { this.unknownFailure = unknownFailure }

        fun mutedPlay(mutedPlay: Int) = apply { this.mutedPlay = mutedPlay }

        fun hapticsEnabled(hapticsEnabled: Boolean) = apply { this.hapticsEnabled = hapticsEnabled }

        fun hapticsSupported(hapticsSupported: Boolean) = apply { this.hapticsSupported = hapticsSupported }

        fun hapticsPlay(hapticsPlay: Int) = apply { this.hapticsPlay = hapticsPlay }

        /**
         * Checks the required values in a fixed order and throws IllegalArgumentException at the
         * first one that fails, so with both token and time unset the message names only token.
         * Strings fail when null or empty; nothing else about their format is checked.
         */
        fun build(): Properties {
            if (token == null || token!!.isEmpty()) throw IllegalArgumentException("token must be initialized")
            // time must be set and positive: time(0) or a negative value throws just as an unset
            // time does.
            if (time == null || time!! <= 0L) throw IllegalArgumentException("time must be initialized")
            if (distinctId == null || distinctId!!.isEmpty()) throw IllegalArgumentException("distinctId must be initialized")
            if (startTime == null || startTime!!.isEmpty()) throw IllegalArgumentException("startTime must be initialized")
            if (endTime == null || endTime!!.isEmpty()) throw IllegalArgumentException("endTime must be initialized")
            if (sdkVersion == null || sdkVersion!!.isEmpty()) throw IllegalArgumentException("sdkVersion must be initialized")
            if (applicationId == null || applicationId!!.isEmpty()) throw IllegalArgumentException("applicationId must be initialized")
            if (merchantName == null || merchantName!!.isEmpty()) throw IllegalArgumentException("merchantName must be initialized")
            if (merchantId == null || merchantId!!.isEmpty()) throw IllegalArgumentException("merchantId must be initialized")
            // An array of length zero is rejected; the array's elements, including empty strings,
            // are not checked.
            if (merchantCategoryCode == null || merchantCategoryCode!!.isEmpty()) throw IllegalArgumentException("merchantCategoryCode must be initialized with size > 0")
            if (country == null || country!!.isEmpty()) throw IllegalArgumentException("country must be initialized with size > 0")
            if (cueName == null || cueName!!.isEmpty()) throw IllegalArgumentException("cueName must be initialized")
            if (cueVersion == null || cueVersion!!.isEmpty()) throw IllegalArgumentException("cueVersion must be initialized")

            // Arguments are positional and must follow the constructor's parameter order; swapping
            // two of the same type, such as failure and success, would still compile but write
            // each value under the other's JSON key. The !! on values checked above cannot throw
            // here.
            return Properties(
                token!!,
                time!!,
                distinctId!!,
                insertId!!,
                startTime!!,
                endTime!!,
                sdkVersion!!,
                applicationId!!,
                merchantName!!,
                merchantId!!,
                merchantCategoryCode!!,
                country!!,
                city,
                cueName!!,
                cueVersion!!,
                failure,
                success,
                total,
                animationOnly,
                soundOnly,
                animationAndSound,
                animationFailure,
                soundFailure,
               animationAndSoundFailure,
                unknownFailure,
                mutedPlay,
                hapticsEnabled,
                hapticsSupported,
                hapticsPlay
            )
        }
    }
}
