/*
 * Reads the entry's next_program extension once, in the constructor, and uses it for the title and
 * start/end times. When the extension is absent both times are null and the title falls back to
 * the entry's own title.
 */
package com.calletro.genericapp.androidTv.feed;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

public class ChannelEntryAdapter extends DataEntryAdapter {

    private static String NEXT_PROGRAM_KEY = "next_program";
    private static String TITLE_KEY = "name";
    private static String STARTS_KEY = "starts_at";
    private static String ENDS_KEY = "ends_at";
    private LinkedTreeMap program;

    public ChannelEntryAdapter(APAtomEntry entry) {
        super(entry);
        program = entry.getExtension(NEXT_PROGRAM_KEY, LinkedTreeMap.class);
    }

    @Override
    public String getTitle() {
        String programTitle = getProgramTitle();
        // The program name wins when non-empty; otherwise this uses the raw entry title, not the
        // promotion name that the base getTitle prefers.
        return StringUtil.isNotEmpty(programTitle) ? programTitle : entry.getTitle();
    }

    public String getProgramTitle() {
        return hasProgram() ? (String) program.get(TITLE_KEY) : null;
    }

    private boolean hasProgram() {
        return program != null;
    }

    @Override
    public Date getStartTime() {
        return hasProgram() ? getProgramTime(STARTS_KEY) : null;
    }

    private Date getProgramTime(String key) {
        // The stored value is cast to String and parsed by DateUtil.getOrderDate.
        return DateUtil.getOrderDate((String) program.get(key));
    }

    @Override
    public Date getEndTime() {
        return hasProgram() ? getProgramTime(ENDS_KEY) : null;
    }
}
