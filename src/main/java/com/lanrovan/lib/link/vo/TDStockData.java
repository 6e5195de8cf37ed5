/*
 * Plain data holder: public String fields with no checks, all null until assigned.
 */
package com.lanrovan.lib.link.vo;

/**
 * A stock that a stock-detail link opens: name, code, market, market code and inner market code.
 */
public class TDStockData {
  public String name;
  public String code;
  public String market;
  public String mc;
  public String imc;
}
