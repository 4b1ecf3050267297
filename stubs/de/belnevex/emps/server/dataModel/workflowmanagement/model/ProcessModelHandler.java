/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.model;

import java.util.List;

public interface ProcessModelHandler {

    List<ProcessModel> getAllProcessModels();
}
