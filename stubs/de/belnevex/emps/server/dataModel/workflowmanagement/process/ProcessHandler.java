/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.process;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ProcessHandler {

    Process createProcess(ProcessCategory processCategory, File bpmnFile) throws IOException;

    List<Process> getAllProcesses();
}
