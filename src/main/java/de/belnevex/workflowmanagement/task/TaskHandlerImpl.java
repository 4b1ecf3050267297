/*
 * Lists user tasks for a person by querying the Flowable engine and wrapping each matching task ID
 * in a Usertask from the injected factory. Assigned tasks come from the runtime query when only
 * running ones are wanted, and from the history query otherwise. Candidate tasks are the open,
 * unassigned tasks whose wrapper accepts the person through canAssignTo.
 */
package de.belnevex.workflowmanagement.task;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;

import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.TaskHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;
import de.belnevex.workflowmanagement.util.PersonConverter;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.flowable.engine.ProcessEngine;

public class TaskHandlerImpl implements TaskHandler {
    private final ProcessEngine flowableProcessEngine;
    private final UsertaskFactory usertaskFactory;
    private final PersonConverter personConverter;

    @Inject
    public TaskHandlerImpl(ProcessEngine flowableProcessEngine, UsertaskFactory usertaskFactory, PersonConverter personConverter) {
        this.flowableProcessEngine = flowableProcessEngine;
        this.usertaskFactory = usertaskFactory;
        this.personConverter = personConverter;

        checkNotNull(flowableProcessEngine, "ProcessEngine null");
        checkNotNull(usertaskFactory, "UsertaskFactory null");
        checkNotNull(personConverter, "PersonConverter null");
    }

    @Override
    public List<Usertask> getAssignedUserTasks(Person person, boolean onlyRunning) {
        checkNotNull(person, "Person null");

        // A person that cannot be converted to an ID gets an empty list rather than a query with
        // no assignee.
        Optional<String> personId = personConverter.convertPersonToId(person);
        if (!personId.isPresent()) {
            return Collections.emptyList();
        }

        if (onlyRunning) {
            return flowableProcessEngine.getTaskService().createTaskQuery()
                    .taskAssignee(personId.get()).list().stream()
                    .map(elem -> usertaskFactory.createUsertask(elem.getId()))
                    .collect(Collectors.toList());
        }

        // Historic task instances also cover completed tasks, so this result is not limited to
        // running ones.
        return flowableProcessEngine.getHistoryService().createHistoricTaskInstanceQuery()
                .taskAssignee(personId.get()).list().stream()
                .map(elem -> usertaskFactory.createUsertask(elem.getId()))
                .collect(Collectors.toList());

    }
    
    @Override
    public List<Usertask> getCandidateUserTasks(Person person) {
        checkNotNull(person, "Person null");

        // Each unassigned task is wrapped and checked on its own, and canAssignTo runs further
        // engine queries for every task, so the cost grows with the number of unassigned tasks in
        // the whole engine.
        return flowableProcessEngine.getTaskService().createTaskQuery()
                .taskUnassigned().list().stream()
                .map(elem -> usertaskFactory.createUsertask(elem.getId()))
                .filter(usertask -> usertask.canAssignTo(person))
                .collect(Collectors.toList());
    }
}
