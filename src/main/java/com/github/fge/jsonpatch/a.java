package com.github.fge.jsonpatch;

import com.fasterxml.jackson.databind.JsonSerializable;

/**
 * Abstract and empty, so each concrete subclass must implement every method that JsonSerializable declares.
 */
public abstract class a
  implements JsonSerializable
{

}
