package com.obdarex.wealthnav.bzutils;

/**
 * Contains the type and the name of the type.
 */
public class FundType {
  /**
   * Immutable pair; name and type are fixed at construction.
   */
  public final String name;
  public final String type;
  public FundType( final String name, final String type ) {
    this.name = name;
    this.type = type;
  }
}
