/*
 * Deploys a BPMN file as a new Flowable deployment and lists all process definitions, returning
 * both as Process wrappers built by the injected ProcessFactory from definition ids. Creating a
 * process takes two steps: the helper deploys the file under the category's name, then the
 * definition created by that deployment is looked up to get its id.
 */
package de.belnevex.workflowmanagement.process;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessHandler;
import de.belnevex.workflowmanagement.util.FlowableDeployProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.flowable.engine.ProcessEngine;
import org.flowable.engine.repository.Deployment;
import org.flowable.engine.repository.ProcessDefinition;

public class ProcessHandlerImpl implements ProcessHandler {

    private final ProcessEngine flowableProcessEngine;
    private final ProcessFactory processFactory;

    @Inject
    public ProcessHandlerImpl(ProcessEngine flowableProcessEngine, ProcessFactory processFactory) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.processFactory = processFactory;

        Preconditions.checkNotNull(flowableProcessEngine, "ProcessEngine null");
        Preconditions.checkNotNull(processFactory, "ProcessFactory null");
    }

    /**
     * Erzeugt eine neue Instanz von {@link Process} und liefert sie zurück.
     *
     * @param processCategory Kategorie des {@link Process}s
     * @param bpmnFile        BPMN+XML-Datei, welche den {@link Process} beschreibt
     */
    @Override
    public Process createProcess(ProcessCategory processCategory, File bpmnFile) throws IOException {

        // Both checks run before anything is deployed, so a null argument leaves the repository
        // unchanged.
        Preconditions.checkNotNull(processCategory, "ProcessCategory null");
        Preconditions.checkNotNull(bpmnFile, "File null");

        // The category is passed as its enum constant name, the form ProcessCategory.valueOf
        // expects when it is read back.
        Deployment deployment = new FlowableDeployProcessHelper(flowableProcessEngine.getRepositoryService()).deployProcess(bpmnFile, processCategory.name());
        ProcessDefinition processDefinition = this.flowableProcessEngine.getRepositoryService().createProcessDefinitionQuery().deploymentId(deployment.getId()).singleResult();
        return processFactory.createProcess(processDefinition.getId());
    }

    /**
     * Liefert alle {@link Process}es.
     *
     * @return Liste aller {@link Process}es.
     */
    @Override
    public List<Process> getAllProcesses() {
        // No filter is set, so the list holds every definition in the repository, including older
        // versions and suspended ones.
        return flowableProcessEngine.getRepositoryService().createProcessDefinitionQuery().list().stream()
                .map(elem -> processFactory.createProcess(elem.getId()))
                .collect(Collectors.toList());
    }

}
