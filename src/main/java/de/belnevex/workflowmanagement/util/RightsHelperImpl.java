/*
 * Answers permission checks from Flowable identity links, using the converted person ID as the
 * Flowable user ID. Start rights come from the process definition's starter links, and task
 * candidacy comes from the task's historic identity links.
 */
package de.belnevex.workflowmanagement.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;

import java.util.Optional;

import org.flowable.engine.ProcessEngine;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.task.IdentityLinkType;

public class RightsHelperImpl implements RightsHelper {
    private final ProcessEngine flowableProcessEngine;
    private final PersonConverter personConverter;

    @Inject
    public RightsHelperImpl(ProcessEngine flowableProcessEngine, PersonConverter personConverter) {
        this.flowableProcessEngine = flowableProcessEngine;
        this.personConverter = personConverter;

        checkNotNull(flowableProcessEngine, "ProcessEngine null");
        checkNotNull(personConverter, "PersonConverter null");
    }

    @Override
    public boolean canCreateInstance(Person person, Process process, PersistentEMPSObject persistentEMPSObject) {
        RepositoryService repositoryService = flowableProcessEngine.getRepositoryService();

        // Ein Prozess ohne Starter-Kandidaten (candidateStarterUsers/-Groups) darf von jeder Person gestartet werden
        return repositoryService.getIdentityLinksForProcessDefinition(process.getId()).isEmpty()
                || personConverter.convertPersonToId(person).map(personId -> repositoryService.createProcessDefinitionQuery()
                        .processDefinitionId(process.getId()).startableByUser(personId).count() > 0).orElse(false);
    }

    @Override
    public boolean isCandidate(Person person, Usertask usertask) {
        Optional<String> personId = personConverter.convertPersonToId(person);

        // Historic links are read, so a completed task still reports its former candidates. Only
        // candidate links naming this exact user ID count, so a group link, whose user ID is null,
        // never matches.
        return personId.isPresent() && flowableProcessEngine.getHistoryService().getHistoricIdentityLinksForTask(usertask.getId())
                .stream().anyMatch(link -> IdentityLinkType.CANDIDATE.equals(link.getType()) && personId.get().equals(link.getUserId()));
    }
}
