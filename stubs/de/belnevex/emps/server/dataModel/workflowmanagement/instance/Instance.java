/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.instance;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface Instance {

    String getId();

    Process getProcess();

    Optional<PersistentEMPSObject> getObject();

    boolean isRunning();

    Map<String, Object> getVariables();

    List<Usertask> getAllUsertasks();

    List<Usertask> getActiveUsertasks();

    boolean canDelete();

    boolean delete();

    void forceDelete();
}
