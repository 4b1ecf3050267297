/*
 * Creates a Usertask for a Flowable task ID, passed as the assisted value "id".
 */
package de.belnevex.workflowmanagement.task;

import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;

public interface UsertaskFactory {
    Usertask createUsertask(@Assisted("id") String id);
}
