/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement;

import de.belnevex.emps.server.dataModel.workflowmanagement.instance.InstanceHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModelHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.TaskHandler;

public interface WorkflowManagement {

    ProcessModelHandler getProcessModelHandler();

    ProcessHandler getProcessHandler();

    InstanceHandler getInstanceHandler();

    TaskHandler getTaskHandler();
}
