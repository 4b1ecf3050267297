/*
 * Lists the process instances a given person started. The person is first mapped to an id through
 * the person converter. That id is then used to filter Flowable's runtime or history instance
 * query. Each found Flowable instance is wrapped, by id only, in an Instance from the assisted
 * factory, which reads its data from the engine later.
 */
package de.belnevex.workflowmanagement.instance;

import static de.belnevex.workflowmanagement.WorkflowManagementConstants.FLOWABLE_PROCESS_ENGINE_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.INSTANCE_FACTORY_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.PERSON_CONVERTER_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.PERSON_NULL;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.InstanceHandler;
import de.belnevex.workflowmanagement.util.PersonConverter;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.flowable.engine.ProcessEngine;

public class InstanceHandlerImpl implements InstanceHandler {

    private final ProcessEngine flowableProcessEngine;

    private final InstanceFactory instanceFactory;

    private final PersonConverter personConverter;

    /**
     * All three dependencies come from the injector. Each one is checked after assignment, and a
     * null throws NullPointerException with the matching message from the constants class.
     */
    @Inject
    public InstanceHandlerImpl(ProcessEngine flowableProcessEngine,
            InstanceFactory instanceFactory,
            PersonConverter personConverter) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.instanceFactory = instanceFactory;
        this.personConverter = personConverter;

        Preconditions.checkNotNull(flowableProcessEngine, FLOWABLE_PROCESS_ENGINE_NULL);
        Preconditions.checkNotNull(instanceFactory, INSTANCE_FACTORY_NULL);
        Preconditions.checkNotNull(personConverter, PERSON_CONVERTER_NULL);
    }

    @Override
    public List<Instance> getStartedInstances(Person person, boolean onlyRunning) {
        Preconditions.checkNotNull(person, PERSON_NULL);

        // An empty Optional means the person has no id to match against startedBy. In that case
        // the method returns an empty list without querying the engine.
        Optional<String> personId = personConverter.convertPersonToId(person);
        if (!personId.isPresent()) {
            return Collections.emptyList();
        }

        // With onlyRunning true, only instances still present in the runtime service are returned.
        // With false, the history service is queried, so instances that have already ended are
        // included too.
        if (onlyRunning) {
            // Each result is reduced to its id. For example, three running instances give three
            // Instance objects, each of which queries the engine again on every call.
            return flowableProcessEngine.getRuntimeService().createProcessInstanceQuery().
                    startedBy(personId.get()).
                    list().stream().
                        map(elem -> instanceFactory.createInstance(elem.getId())).
                        collect(Collectors.toList());
        } else {
            return flowableProcessEngine.getHistoryService().createHistoricProcessInstanceQuery().
                    startedBy(personId.get()).
                    list().stream().
                        map(elem -> instanceFactory.createInstance(elem.getId())).
                        collect(Collectors.toList());
        }
    }
}
