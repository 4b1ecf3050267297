/*
 * Checks candidate handling of the first active user task, which appears when person 1 starts an
 * instance of the example process on person 3. The tests cover who finds the unassigned task, that
 * assigning it moves it from the candidate list to the assigned list, and that adding or removing
 * a candidate shows in the candidateUsers attribute of the newest process version's XML.
 */
package de.belnevex.workflowmanagement.task;

import static de.belnevex.workflowmanagement.WorkflowManagementImplTest.BPMN_FILE;
import static de.belnevex.workflowmanagement.WorkflowManagementImplTest.startOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.TaskHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;

import org.junit.Before;
import org.junit.Test;

public class UsertaskTest {

    // example-process.bpmn names the persons 1 and 2 as candidate users of its task
    private final Person candidate = new Person(1);
    private final Person other = new Person(3);

    private WorkflowManagement workflowManagement;
    private TaskHandler taskHandler;
    private Usertask usertask;

    @Before
    public void startInstance() throws Exception {
        workflowManagement = startOn(candidate, other);
        taskHandler = workflowManagement.getTaskHandler();
        Process process = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, BPMN_FILE);
        // get(0) takes the first active task and throws if the instance starts none.
        usertask = process.createInstance(candidate, other).getActiveUsertasks().get(0);
    }

    @Test
    public void onlyCandidateUsersFindTheUnassignedTask() {
        assertTrue(taskHandler.getCandidateUserTasks(candidate).contains(usertask));
        assertFalse(taskHandler.getCandidateUserTasks(other).contains(usertask));
    }

    @Test
    public void assignedTaskIsNoLongerACandidateTask() {
        assertTrue(usertask.assignTo(candidate));

        assertTrue(usertask.isAssigned());
        assertEquals(candidate, usertask.getAssignee().get());
        assertTrue(taskHandler.getAssignedUserTasks(candidate, true).contains(usertask));
        assertFalse(taskHandler.getCandidateUserTasks(candidate).contains(usertask));
    }

    @Test
    public void addedCandidateMayTakeTheTaskUntilRemoved() {
        // other starts outside the candidate list, so canAssignTo must refuse it until
        // addCandidate runs.
        assertFalse(usertask.canAssignTo(other));

        usertask.addCandidate(other);

        assertTrue(usertask.isCandidate(other));
        assertTrue(usertask.canAssignTo(other));
        // The added id 3 follows the existing ones, giving "1,2,3" in the process with the highest
        // version; the next assertion checks that this version kept the PERSON category.
        assertTrue(newestProcessXml().contains("candidateUsers=\"1,2,3\""));
        assertEquals(ProcessCategory.PERSON, newestProcess().getProcessCategory());

        usertask.removeCandidate(other);

        assertFalse(usertask.isCandidate(other));
        // Removing person 3 must leave exactly "1,2" in the newest version's XML.
        assertTrue(newestProcessXml().contains("candidateUsers=\"1,2\""));
    }

    private Process newestProcess() {
        // Picks the process with the highest version; get() throws NoSuchElementException when no
        // process is deployed.
        return workflowManagement.getProcessHandler().getAllProcesses().stream()
                .max(Comparator.comparingInt(Process::getVersion)).get();
    }

    private String newestProcessXml() {
        // Decodes the XML bytes as UTF-8 so the tests can search them as text.
        return new String(newestProcess().getAsXml(), StandardCharsets.UTF_8);
    }
}
