package de.belnevex.workflowmanagement;

import static org.junit.Assert.assertTrue;

import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;

import java.io.File;

import org.junit.Test;

public class WorkflowManagementImplTest {

    public static final File BPMN_FILE = new File("stubs/de/belnevex/emps/server/example-process.bpmn");

    @Test
    public void startsOnDataServerAndListsDeployedProcess() throws Exception {
        WorkflowManagement workflowManagement = new WorkflowManagementImpl(new DataServer());

        Process process = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, BPMN_FILE);

        assertTrue(workflowManagement.getProcessHandler().getAllProcesses().contains(process));
    }
}
