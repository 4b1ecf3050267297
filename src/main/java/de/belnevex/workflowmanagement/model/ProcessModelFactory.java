/*
 * Assisted-injection factory turning a Flowable model id into a ProcessModel, as
 * ProcessModelHandlerImpl uses it.
 */
package de.belnevex.workflowmanagement.model;

import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModel;

/**
 * Factory für {@link ProcessModel}.
 */
public interface ProcessModelFactory {
    ProcessModel createProcessModel(@Assisted("id") String id);
}
