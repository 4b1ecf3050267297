/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.instance;

import de.belnevex.emps.server.dataModel.Person;

import java.util.List;

public interface InstanceHandler {

    List<Instance> getStartedInstances(Person person, boolean onlyRunning);
}
