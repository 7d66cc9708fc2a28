/*
 * Takes a fetched feed's first entry. An empty feed makes first() throw, which map turns into a
 * stream error.
 */
package com.calletro.genericapp.presenters

import com.calletro.atom.model.APAtomEntry
import com.calletro.atom.model.APAtomFeed
import io.reactivex.functions.Function

internal object FeedFirstEntryMapper : Function<APAtomFeed, APAtomEntry> {
    override fun apply(af: APAtomFeed): APAtomEntry {
        return af.entries.first()
    }
}
