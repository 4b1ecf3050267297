/*
 * Maps Person objects to and from the string user IDs used in Flowable.
 */
package de.belnevex.workflowmanagement.util;

import de.belnevex.emps.server.dataModel.Person;

import java.util.Optional;

public interface PersonConverter {

    Optional<String> convertPersonToId(Person person);

    Optional<Person> convertIdToPerson(String personId);
}
