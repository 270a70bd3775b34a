/*
 * Builds an audio-track row label on demand, prefixing "✓ " when the choice is selected and three
 * spaces otherwise, so "English" shows as "✓ English" or "   English".
 */
package com.renmerix.mooda.tv.activities

internal class AudioTrackRowLabel(
    private val choice: MainActivity.LiveAudioChoice
) : Function0<CharSequence> {
    override fun invoke(): CharSequence = (if (choice.selected) "✓ " else "   ") + choice.label
}
