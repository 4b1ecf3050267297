/*
 * Exercises deployed PERSON processes and their instances on a DataServer holding persons 1, 2 and
 * 3. Before each test a fresh module is started and the example BPMN file deployed. The tests then
 * cover the start rules (object class, active flag, candidate starters), what an instance exposes,
 * who counts as its starter, and that a process with instances can be deleted only after they are
 * force-deleted.
 */
package de.belnevex.workflowmanagement.process;

import static de.belnevex.workflowmanagement.WorkflowManagementConstants.PERSISTENT_EMPS_OBJECT_ID;
import static de.belnevex.workflowmanagement.WorkflowManagementImplTest.BPMN_FILE;
import static de.belnevex.workflowmanagement.WorkflowManagementImplTest.startOn;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.InstanceHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class ProcessAndInstanceTest {

    private final Person starter = new Person(1);
    private final Person subject = new Person(2);
    private final Person other = new Person(3);

    private WorkflowManagement workflowManagement;
    private Process process;

    @Before
    public void deployProcess() throws Exception {
        workflowManagement = startOn(starter, subject, other);
        process = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, BPMN_FILE);
    }

    @Test
    public void processKeepsCategoryAndStartsOnlyWhenActiveOnItsClass() {
        assertEquals(ProcessCategory.PERSON, process.getProcessCategory());
        assertTrue(process.canCreateInstance(starter, subject));
        // A bare PersistentEMPSObject is not a Person and is not on the DataServer, so starting on
        // it must be refused.
        assertFalse(process.canCreateInstance(starter, new PersistentEMPSObject(4)));

        process.setActive(false);

        assertFalse(process.isActive());
        assertFalse(process.canCreateInstance(starter, subject));
    }

    @Test
    public void processWithCandidateStartersStartsOnlyForThem() throws Exception {
        File bpmnFile = File.createTempFile("starters", ".bpmn");
        bpmnFile.deleteOnExit();
        // Copies the BPMN text with flowable:candidateStarterUsers="1" added after isExecutable,
        // so only the person with id 1 may start the copy; if the source lacked
        // isExecutable="true", nothing would be replaced and the assertion for other would fail.
        Files.write(bpmnFile.toPath(), new String(Files.readAllBytes(BPMN_FILE.toPath()), UTF_8)
                .replace("isExecutable=\"true\"", "isExecutable=\"true\" flowable:candidateStarterUsers=\"1\"").getBytes(UTF_8));
        Process restricted = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, bpmnFile);

        assertTrue(restricted.canCreateInstance(starter, subject));
        assertFalse(restricted.canCreateInstance(other, subject));
    }

    @Test
    public void instanceGivesObjectVariablesAndProcess() {
        Instance instance = process.createInstance(starter, subject);

        assertEquals(subject, instance.getObject().get());
        // The object's id is stored as a long, so subject's id 2 must equal 2L; an Integer 2 would
        // not be equal.
        assertEquals(2L, instance.getVariables().get(PERSISTENT_EMPS_OBJECT_ID));
        assertEquals(process, instance.getProcess());
        assertTrue(process.getActiveInstances().contains(instance));
    }

    @Test
    public void startedInstancesBelongToTheirStarter() {
        Instance instance = process.createInstance(starter, subject);
        InstanceHandler instanceHandler = workflowManagement.getInstanceHandler();

        assertTrue(instanceHandler.getStartedInstances(starter, true).contains(instance));
        // Both values of onlyRunning must find the instance, so the instance just started counts
        // as running.
        assertTrue(instanceHandler.getStartedInstances(starter, false).contains(instance));
        assertFalse(instanceHandler.getStartedInstances(other, false).contains(instance));
    }

    @Test
    public void processWithInstancesIsDeletedOnlyOnceTheyAreForceDeleted() {
        Instance instance = process.createInstance(starter, subject);

        assertFalse(process.delete());
        // A plain delete of the instance is refused too, so only forceDelete lets the process
        // delete succeed.
        assertFalse(instance.delete());

        instance.forceDelete();

        assertTrue(process.delete());
        assertFalse(workflowManagement.getProcessHandler().getAllProcesses().contains(process));
    }
}
