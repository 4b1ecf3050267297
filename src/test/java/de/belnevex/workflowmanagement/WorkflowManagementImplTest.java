/*
 * Shared fixture and a smoke test for the module's entry point. startOn puts the given persons on
 * a fresh DataServer and wraps it in a WorkflowManagementImpl, and the other test classes import
 * both startOn and BPMN_FILE statically. The single test deploys the BPMN file and expects the
 * returned process in the list of all processes.
 */
package de.belnevex.workflowmanagement;

import static org.junit.Assert.assertTrue;

import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;

import java.io.File;

import org.junit.Test;

public class WorkflowManagementImplTest {

    /**
     * A relative path is resolved against the JVM's working directory, so every test that reads it
     * fails when started from a directory lacking this path.
     */
    public static final File BPMN_FILE = new File("stubs/de/belnevex/emps/server/example-process.bpmn");

    /** Startet das Modul wie der EMPS-Server, auf einem DataServer mit den uebergebenen Personen. */
    public static WorkflowManagement startOn(Person... persons) {
        DataServer dataServer = new DataServer();
        for (Person person : persons) {
            dataServer.putObject(person);
        }
        return new WorkflowManagementImpl(dataServer);
    }

    @Test
    public void startsOnDataServerAndListsDeployedProcess() throws Exception {
        WorkflowManagement workflowManagement = new WorkflowManagementImpl(new DataServer());

        Process process = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, BPMN_FILE);

        assertTrue(workflowManagement.getProcessHandler().getAllProcesses().contains(process));
    }
}
