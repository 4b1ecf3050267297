/*
 * Lists every process model stored in the Flowable repository and hands each model's id to the
 * injected ProcessModelFactory, so callers get ProcessModel wrappers rather than Flowable objects.
 * The wrappers hold only the id and read names and other data later, on demand.
 */
package de.belnevex.workflowmanagement.model;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModel;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModelHandler;

import java.util.List;
import java.util.stream.Collectors;

import org.flowable.engine.ProcessEngine;

@SuppressWarnings("Duplicates")
public class ProcessModelHandlerImpl implements ProcessModelHandler {

    private final ProcessEngine flowableProcessEngine;
    private final ProcessModelFactory processModelFactory;

    @Inject
    public ProcessModelHandlerImpl(ProcessEngine flowableProcessEngine, ProcessModelFactory processModelFactory) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.processModelFactory = processModelFactory;

        // The null checks run after the fields are set, but the constructor still fails with a
        // NullPointerException carrying the given message, so no instance exists with a missing
        // dependency.
        Preconditions.checkNotNull(flowableProcessEngine, "ProcessEngine null");
        Preconditions.checkNotNull(processModelFactory, "ProcessModelFactory null");
    }

    private ProcessEngine getFlowableProcessEngine() {
        return flowableProcessEngine;
    }

    private ProcessModelFactory getProcessModelFactory() {
        return processModelFactory;
    }

    /**
     * Liefert alle {@link ProcessModel}s.
     *
     * @return Liste aller {@link ProcessModel}s.
     */
    @Override
    public List<ProcessModel> getAllProcessModels() {

        // The model query has no filter, so an empty repository yields an empty list.
        return getFlowableProcessEngine().getRepositoryService().createModelQuery().list().stream()
                .map(model -> getProcessModelFactory().createProcessModel(model.getId()))
                .collect(Collectors.toList());
    }
}
