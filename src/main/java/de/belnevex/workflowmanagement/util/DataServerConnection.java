/*
 * Looks up data server objects by numeric ID, either any persistent object or only a person,
 * returned as Optionals.
 */
package de.belnevex.workflowmanagement.util;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;

import java.util.Optional;

public interface DataServerConnection {

    Optional<Person> getPerson(long id);

    Optional<PersistentEMPSObject> getPersistentEMPSObject(long id);
}
