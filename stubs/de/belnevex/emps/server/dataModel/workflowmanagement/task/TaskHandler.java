/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.task;

import de.belnevex.emps.server.dataModel.Person;

import java.util.List;

public interface TaskHandler {

    List<Usertask> getAssignedUserTasks(Person person, boolean onlyRunning);

    List<Usertask> getCandidateUserTasks(Person person);
}
