package com.jalnono.eccore;

/**
 * Root of the data access objects; the stores' shared helpers live in UserDaoBase.
 */
public class BaseDao {
}
