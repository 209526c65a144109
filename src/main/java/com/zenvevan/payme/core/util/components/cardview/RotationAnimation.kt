/*
 * Builds an AnimatorSet that flips a card between its front and back views around the Y axis. The
 * outgoing view is chosen from card.showingBack. Both views rotate for the full duration while
 * zero-length alpha animators swap their visibility at the halfway point, when each view is
 * edge-on. Both views get the same camera distance, scaled by the card width, before any rotation
 * starts. The caller runs the returned set, and this method does not change showingBack.
 */
package com.zenvevan.payme.core.util.components.cardview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * This animation simulates a card flipping from one side.
 * @property startPoint The side from where the card-animation will start.
 * @property time The total of time of this animation.
 * @property zDistance The z-Distance between views.
 */
open class RotationAnimation(val startPoint: Int = LEFT, time: Long = 500, val zDistance: Float = 50f) : Animation(time) {

    override fun animate(frontView: View, backView: View, card: PMCreditCardView): AnimatorSet {

        val rotateOut = if (card.showingBack) backView else frontView
        val rotateIn = if (card.showingBack) frontView else backView

        val fadeOut = ObjectAnimator.ofFloat(rotateOut, "alpha", 1.0f, 0.0f).apply {
            // With the symmetric interpolator, half the time is also half the angle, so at 250 ms
            // of a 500 ms flip the outgoing view sits at ±90 degrees and can vanish unseen.
            startDelay = time / 2
            duration = 0
        }
        // With no delay, the incoming view is invisible from the start until showIncoming fires.
        val hideIncoming = ObjectAnimator.ofFloat(rotateIn, "alpha", 1.0f, 0.0f).apply {
            duration = 0
        }
        val showIncoming = ObjectAnimator.ofFloat(rotateIn, "alpha", 0.0f, 1.0f).apply {
            startDelay = time / 2
            duration = 0
        }

        val animatorList = mutableListOf<Animator>(fadeOut, hideIncoming, showIncoming)

        // For example, a 300 px wide card with zDistance 50 gets a camera distance of 15000, which
        // keeps the perspective mild so the rotating card does not appear to swell past the
        // screen.
        val cameraDist = card.width * zDistance
        rotateOut.cameraDistance = cameraDist
        rotateIn.cameraDistance = cameraDist

        // Any startPoint other than LEFT or RIGHT adds no rotation, so only the alpha swap runs.
        when (startPoint) {
            LEFT -> {
                animatorList.addAll(
                    arrayOf(ObjectAnimator.ofFloat(rotateOut,"rotationY", 0f, -180f).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            duration = time
                    },
                    ObjectAnimator.ofFloat(rotateIn,"rotationY", -180f, -360f).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            duration = time
                    }))
            }


            RIGHT -> {
                animatorList.addAll(
                    arrayOf(ObjectAnimator.ofFloat(rotateOut,"rotationY", 0f, 180f).apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        duration = time
                    },
                        ObjectAnimator.ofFloat(rotateIn,"rotationY", 180f, 360f).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            duration = time
                        }))
            }
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorList)

        return animatorSet
    }

    companion object {
        const val LEFT = 0
        const val RIGHT = 1
    }
}
