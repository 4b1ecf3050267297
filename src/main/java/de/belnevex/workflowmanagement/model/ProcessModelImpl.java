/*
 * Represents one Flowable repository model by its id alone and fetches all other data from the
 * repository on each call. Deletion walks the deployments made from the model:
 * getAllDeployedProcesses maps them to Process wrappers, canDelete requires every one of them to
 * be deletable, and delete removes those processes before the model itself.
 */
package de.belnevex.workflowmanagement.model;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModel;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;
import de.belnevex.workflowmanagement.process.ProcessFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.flowable.engine.ProcessEngine;
import org.flowable.engine.repository.Model;

@SuppressWarnings("Duplicates")
public class ProcessModelImpl implements ProcessModel {

    private final ProcessEngine flowableProcessEngine;
    private final ProcessFactory processFactory;

    private final String id;

    @Inject
    public ProcessModelImpl(ProcessEngine flowableProcessEngine, ProcessFactory processFactory, @Assisted("id") String id) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.processFactory = processFactory;
        this.id = id;

        Preconditions.checkNotNull(flowableProcessEngine, "ProcessEngine null");
        Preconditions.checkNotNull(processFactory, "ProcessFactory null");
        Preconditions.checkNotNull(id, "ID null");
    }

    private Model getFlowablePendant() {

        // Runs a fresh query on every call, so name, version and category reflect the current
        // repository state rather than a cached copy.
        return flowableProcessEngine.getRepositoryService().createModelQuery().modelId(getId()).singleResult();
    }

    @Override
    public String getId() {

        return id;
    }

    @Override
    public String getName() {

        return getFlowablePendant().getName();
    }

    /**
     * Liefert die Beschreibung des {@link ProcessModel}s.
     *
     * @return die Beschreibung des {@link ProcessModel}s.
     */
    @Override
    public String getDescription() {

        return getFlowablePendant().getMetaInfo();
    }

    @Override
    public Integer getVersion() {
        return getFlowablePendant().getVersion();
    }

    @Override
    public ProcessCategory getProcessCategory() {
        String category = getFlowablePendant().getCategory();
        // Enum valueOf needs the stored category to match a ProcessCategory constant name exactly;
        // a null or unknown string throws instead of returning a value.
        return ProcessCategory.valueOf(category);
    }

    @Override
    public boolean canDelete() {
        // allMatch on an empty stream is true, so a model with no deployments can always be
        // deleted; with deployments A and B, both must allow it.
        return getAllDeployedProcesses().stream().allMatch(elem -> elem.canDelete());
    }

    @Override
    public boolean delete() {

        if (canDelete()) {
            // Processes are deleted before the model, after canDelete has checked all of them.
            getAllDeployedProcesses().stream().allMatch(elem -> elem.delete());
            flowableProcessEngine.getRepositoryService().deleteModel(getId());
            return true;
        }
        return false;
    }

    @Override
    public byte[] getAsXml() {

        return flowableProcessEngine.getRepositoryService().getModelEditorSource(getId());
    }

    /**
     * Liefert alle installierten {@link Process}.
     *
     * @return alle installierten {@link Process}.
     */
    @Override
    public List<Process> getAllDeployedProcesses() {

        // Only deployed models with this id are kept; each deployment id is then resolved to the
        // process definition it created, expecting one per deployment.
        return flowableProcessEngine.getRepositoryService().createModelQuery().modelId(getId()).deployed().list().stream()
                .map(model -> model.getDeploymentId())
                .map(deploymentId -> flowableProcessEngine.getRepositoryService().createProcessDefinitionQuery().deploymentId(deploymentId).singleResult())
                .map(processDefinition -> processFactory.createProcess(processDefinition.getId()))
                .collect(Collectors.toList());
    }
}
