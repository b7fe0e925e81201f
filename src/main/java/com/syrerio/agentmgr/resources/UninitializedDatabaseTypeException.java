package com.syrerio.agentmgr.resources;

import com.syrerio.agent.copyright.Copyright;

/**
* An exception that is thrown when a relational database access method
* is called but the database type has not yet been initialized.
*/
public class UninitializedDatabaseTypeException extends RuntimeException
{
	private static final String CLASSNAME = UninitializedDatabaseTypeException.class.getName();
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	/**
	 * Unchecked, so callers need not declare it. The message goes to RuntimeException unchanged.
	 */
	public UninitializedDatabaseTypeException (String message)
	{
		super(message);
	}
}
