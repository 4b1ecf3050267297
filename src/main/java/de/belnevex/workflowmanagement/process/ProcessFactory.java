/*
 * Assisted-injection factory turning a Flowable process definition id into a Process wrapper.
 */
package de.belnevex.workflowmanagement.process;

import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;

/**
 * Factory für {@link Process}.
 */
public interface ProcessFactory {
    Process createProcess(@Assisted("id") String id);
}
