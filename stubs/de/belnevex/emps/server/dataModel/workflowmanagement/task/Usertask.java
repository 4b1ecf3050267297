/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.task;

import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;

import java.util.Optional;

public interface Usertask {

    String getId();

    String getName();

    String getDescription();

    Instance getInstance();

    boolean isRunning();

    Optional<Person> getAssignee();

    boolean isAssigned();

    boolean canAssignTo(Person person);

    boolean assignTo(Person person);

    boolean isCandidate(Person person);

    void addCandidate(Person person);

    void removeCandidate(Person person);
}
