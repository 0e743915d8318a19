package com.fenvatra.db.dao;

/**
 * Error al leer o escribir un registro en la BD.
 */
public class DAOException extends Exception {

	public DAOException(String message) {
		super(message);
	}
}
