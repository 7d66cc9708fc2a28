/*
 * Callback pair for a program load: one method receives the loaded list, the other the exception
 * that ended the load.
 */
package com.calletro.genericapp.interfaces;

import com.calletro.model.APProgram;

import java.util.List;

/**
 * Callback for loading programs.
 */
public interface IProgramsLoaderListener
{    
    void onProgramsLoaded(List<APProgram> programs);
    
    void onProgramsLoadException(Exception e);
}
