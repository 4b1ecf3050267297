/*
 * Wraps one Flowable task, known only by its ID, and reads its data from the engine on each call
 * instead of caching it. Name, description, instance and assignee come from the history record,
 * while isRunning and canAssignTo check the runtime record, which exists only while the task is
 * open. Assignment and candidate changes go through the engine's task service. Candidate changes
 * also edit the BPMN model of the process and deploy it again. Equality and hash code depend only
 * on the ID.
 */
package de.belnevex.workflowmanagement.task;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;
import de.belnevex.workflowmanagement.instance.InstanceFactory;
import de.belnevex.workflowmanagement.util.FlowableDeployProcessHelper;
import de.belnevex.workflowmanagement.util.PersonConverter;
import de.belnevex.workflowmanagement.util.RightsHelper;

import java.util.List;
import java.util.Optional;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.bpmn.model.UserTask;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.history.HistoricTaskInstance;
import org.flowable.engine.repository.Deployment;
import org.flowable.engine.task.Task;

public class UsertaskImpl implements Usertask {
    private final ProcessEngine flowableProcessEngine;
    private final InstanceFactory instanceFactory;
    private final RightsHelper rightsHelper;
    private final PersonConverter personConverter;
    private final String id;

    @Inject
    public UsertaskImpl(ProcessEngine flowableProcessEngine, InstanceFactory instanceFactory, PersonConverter personConverter,
            RightsHelper rightsHelper, @Assisted("id") String id) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.instanceFactory = instanceFactory;
        this.personConverter = personConverter;
        this.rightsHelper = rightsHelper;
        this.id = id;

        checkNotNull(flowableProcessEngine, "ProcessEngine null");
        checkNotNull(instanceFactory, "InstanceFactory null");
        checkNotNull(personConverter, "PersonConverter null");
        checkNotNull(rightsHelper, "RightsHelper null");
        checkNotNull(id, "ID null");
    }

    /**
     * Returns null once the task is completed, because Flowable removes finished tasks from its
     * runtime tables. isRunning and canAssignTo rely on that null.
     */
    private Task getFlowablePendantRuntime() {
        return flowableProcessEngine.getTaskService().createTaskQuery()
                .taskId(getId()).singleResult();
    }

    /**
     * singleResult gives null when no history record has this ID, so any getter that calls this
     * method then throws a NullPointerException.
     */
    private HistoricTaskInstance getFlowablePendantHistory() {
        return flowableProcessEngine.getHistoryService().createHistoricTaskInstanceQuery()
                .taskId(getId()).singleResult();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return getFlowablePendantHistory().getName();
    }

    @Override
    public String getDescription() {
        return getFlowablePendantHistory().getDescription();
    }

    @Override
    public Instance getInstance() {
        String instanceId = getFlowablePendantHistory().getProcessInstanceId();
        return instanceFactory.createInstance(instanceId);
    }

    @Override
    public boolean isRunning() {
        return getFlowablePendantRuntime() != null;
    }

    @Override
    public Optional<Person> getAssignee() {
        // A task without an assignee has a null ID here, which PersonConverterImpl maps to an
        // empty Optional.
        String personId = getFlowablePendantHistory().getAssignee();
        return personConverter.convertIdToPerson(personId);
    }

    @Override
    public boolean isAssigned() {
        return getFlowablePendantHistory().getAssignee() != null;
    }

    @Override
    public boolean canAssignTo(Person person) {
        // Only an open task can be assigned; for a completed one this returns false without asking
        // about candidacy.
        boolean active = getFlowablePendantRuntime() != null;

        if (active && isCandidate(person)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean assignTo(Person person) {
        if (canAssignTo(person)) {
            Optional<String> assigneeAsString = personConverter.convertPersonToId(person);

            if (assigneeAsString.isPresent()) {
                // setAssignee replaces any current assignee, and canAssignTo does not look at
                // whether one is set, so an assigned task can move to another candidate.
                flowableProcessEngine.getTaskService().setAssignee(getId(), assigneeAsString.get());
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isCandidate(Person person) {
        return rightsHelper.isCandidate(person, this);
    }

    @Override
    public void addCandidate(Person person) {
        changeCandidate(person, true);
    }

    /**
     * Changes both the running task's candidate link and the candidateUsers list of its user task
     * in the deployed model. It then deploys that model again under the old deployment's name,
     * which creates a new definition version.
     */
    private void changeCandidate(Person person, boolean add) {
        Process process = this.getInstance().getProcess();

        BpmnModel bpmnModel = flowableProcessEngine.getRepositoryService().getBpmnModel(process.getId());
        // The task definition key is the ID of the BPMN element the task was created from; the
        // cast expects that element to be a user task.
        FlowElement flowElement = bpmnModel.getMainProcess().getFlowElement(getFlowablePendantHistory().getTaskDefinitionKey());
        UserTask flowableUserTask = (UserTask) flowElement;

        List<String> candidateUsers = flowableUserTask.getCandidateUsers();

        String deploymentId = flowableProcessEngine.getRepositoryService().getProcessDefinition(process.getId())
                .getDeploymentId();

        Deployment deployment = flowableProcessEngine.getRepositoryService().createDeploymentQuery()
                .deploymentId(deploymentId).singleResult();

        // A person without an ID changes neither the task nor the model, and nothing is deployed.
        Optional<String> candidate = personConverter.convertPersonToId(person);
        if (candidate.isPresent()) {
            if (add) {
                // Adding the same person twice puts the ID into the model's list twice; a later
                // removal drops only one copy.
                candidateUsers.add(candidate.get());
                flowableProcessEngine.getTaskService().addCandidateUser(getId(), candidate.get());
            } else {
                candidateUsers.remove(candidate.get());
                flowableProcessEngine.getTaskService().deleteCandidateUser(getId(), candidate.get());
            }

            new FlowableDeployProcessHelper(flowableProcessEngine.getRepositoryService()).deployProcess(
                    bpmnModel, deployment.getName());
        }
    }

    @Override
    public void removeCandidate(Person person) {
        changeCandidate(person, false);
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With prime 31 and start 1 the result is 31 + id.hashCode(); for ID "7" that is 31 + 55 =
        // 86.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Compares only the exact class and the ID, matching hashCode, so two wrappers created
     * separately for the same task are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UsertaskImpl other = (UsertaskImpl) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        }
        else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }
}
