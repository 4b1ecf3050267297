/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.model;

import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;

import java.util.List;

public interface ProcessModel {

    String getId();

    String getName();

    String getDescription();

    Integer getVersion();

    ProcessCategory getProcessCategory();

    boolean canDelete();

    boolean delete();

    byte[] getAsXml();

    List<Process> getAllDeployedProcesses();
}
