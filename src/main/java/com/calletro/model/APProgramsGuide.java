/*
 * Wraps a program list and answers schedule questions about it: programs grouped by start date,
 * and the promoted, current, next or time-matching program. Each lookup walks the list in stored
 * order and returns the first match, so results depend on that order. Date tests are delegated to
 * DateUtil.
 */
package com.calletro.model;

import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class APProgramsGuide extends APModel {

    protected List<APProgram> programs;
    /**
     * Built lazily by getProgramsByDate. setPrograms does not clear it, so an old grouping
     * survives a new list.
     */
    protected HashMap<String, List<APProgram>> programsByDate = null;

    public APProgramsGuide(List<APProgram> programs) {
        this.programs = programs;
    }

    public List<APProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(List<APProgram> programs) {
        this.programs = programs;
    }

    /**
     * Keys come from StringUtil.parseOrderDate on each start time. The LinkedHashMap keeps dates
     * in first-seen order and programs in list order within a date. A null list throws here.
     */
    public HashMap<String, List<APProgram>> getProgramsByDate() {
        if (programsByDate == null) {
            programsByDate = new LinkedHashMap<String, List<APProgram>>();
            for (APProgram program : programs) {
                String date = StringUtil.parseOrderDate(program.getStarts_at(), false, true);
                if (programsByDate.containsKey(date) == false) {

                    List<APProgram> list = new ArrayList<APProgram>();
                    list.add(program);
                    programsByDate.put(date, list);
                } else {
                    programsByDate.get(date).add(program);
                }
            }
        }
        return programsByDate;
    }

    public void setProgramsByDate(HashMap<String, List<APProgram>> programsByDate) {
        this.programsByDate = programsByDate;
    }

    // is the top program live promoted ?
    public APProgram getCurrentlyPromotedProgram() {
        // Only the first program is checked. It is returned when it is running now and its is_live
        // parses as true; otherwise the result is null even if a later program qualifies.
        if(programs == null || programs.size() ==0)
            return null;

        APProgram program = programs.get(0);

        if(DateUtil.isProgramCurrentlyRunning(program) && Boolean.parseBoolean(program.getIs_live()))
            return program;

        return null;
    }

    // is there any program currently running ?
    public APProgram getCurrentProgram() {
        if(programs == null || programs.size() ==0)
            return null;

        for(APProgram program : programs)
        {
            if(DateUtil.isProgramCurrentlyRunning(program))
                return program;
        }
        return null;
    }

    // get next program
    public APProgram getNextProgram() {

        if(programs == null || programs.size() ==0)
            return null;

        // Returns the first program in list order whose start lies after now, which is the soonest
        // only if the list is sorted by start time.
        for(APProgram program : programs)
        {
            Date orderDate = DateUtil.getOrderDate(program.getStarts_at());

            if (new Date().before(orderDate))
            {
                return program;
            }
        }
        return null;
    }

    public APProgram getProgramOnRequestedTime(Date upcomingTime) {
        if(programs == null || programs.size() ==0)
            return null;

        for(APProgram program : programs)
        {
            if (DateUtil.isProgramsOnRequestedTime(program, upcomingTime))
            {
                return  program;
            }
        }
        return null;
    }

}
