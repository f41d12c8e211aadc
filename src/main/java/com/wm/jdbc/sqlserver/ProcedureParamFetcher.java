/*
 * Scans SQL text with SqlLexer to find procedure calls introduced by exec or execute (dd_exec is
 * accepted as exec) and collects each procedure's name into identifier. For each call it asks the
 * server for the procedure's parameter rows and reads them one by one against a 1-based
 * paramCount. When a row qualifies, the server's type name is copied into the matching
 * TdsParameter in params. The request opened by queryProcedureParams is held in command and read
 * through applyTypeName (TDS version below 3), applyTypeNameWithLength or finishCommand. That
 * request is closed before the next call starts, after scanning ends and on failure, and failures
 * are wrapped as error 7021 carrying the name collected so far.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.jdbc.sqlserverbase.Lexeme;
import com.wm.dd.jdbc.sqlserverbase.SqlLexer;
import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.dd.sqlserverutil.ObjectList;

import java.sql.SQLException;

public class ProcedureParamFetcher {
    private static String footprint = "$Revision: #2 $";
    public ErrorHandler errorFactory;
    com.wm.dd.jdbc.sqlserver.tds.TdsRequest command;
    StatementContext statement;
    private String sql;
    ObjectList params;
    TdsPacketWriter owner;
    com.wm.dd.jdbc.sqlserver.tds.TdsConnection tdsConnection;
    boolean sendDirect;

    public ProcedureParamFetcher(ErrorHandler errorHandler, com.wm.dd.jdbc.sqlserver.tds.TdsConnection tdsChannel, StatementContext statement, TdsPacketWriter owner, String sql, ObjectList params, boolean sendDirect) {
        this.errorFactory = errorHandler;
        this.tdsConnection = tdsChannel;
        this.statement = statement;
        this.owner = owner;
        this.sql = sql;
        this.params = params;
        this.sendDirect = sendDirect;
    }

    public void fetchParams() throws SQLException {
        // Declared before the try so the catch can name the procedure collected so far in the
        // wrapped error.
        String identifier = "";
        try {
            SqlLexer lexer = new SqlLexer();
            // "command" is the parser state, "input" the action taken for the current lexeme
            int command = 1;
            int input = 10;
            int paramCount = 0;
            boolean withinParens = false;
            // Single and double quotes are handed to the lexer as its quote characters.
            lexer.setInput(this.sql, '\'', '\"');
            // State 12 is reached from states 5, 8, 9 and 10 on a lexeme of type 6. State 11 is
            // reached when a state meets a lexeme it does not accept, or when action 7 rejects a
            // number.
            while (command != 12 && command != 11) {
                Lexeme lexeme = lexer.nextLexeme();
                // Lexemes of type 17 are skipped without changing state or action.
                if (lexeme.type == 17) {
                    continue;
                } else {
                    switch (command) {
                        // State 1 waits for exec or execute, and dd_exec is rewritten to exec and
                        // treated alike; each type 8 lexeme met before the keyword is still
                        // counted through action 5.
                        case 1:
                            if (lexeme.type == 9 && (lexeme.text.equalsIgnoreCase("execute") || lexeme.text.equalsIgnoreCase("exec"))) {
                                input = 1;
                                command = 2;
                            } else if (lexeme.type == 9 && lexeme.text.equalsIgnoreCase("dd_exec")) {
                                lexeme.text = "exec";
                                input = 1;
                                command = 2;
                            } else if (lexeme.type == 8) {
                                input = 5;
                                command = 1;
                            } else {
                                input = 10;
                                command = 1;
                            }
                            break;
                        // Right after the keyword, a type 9 or 4 lexeme starts the name in state
                        // 5. Type 8 instead sets withinParens through action 6 and then requires
                        // type 7 (state 3) before the name (state 4).
                        case 2:
                            if (lexeme.type == 9 || lexeme.type == 4) {
                                input = 8;
                                command = 5;
                            } else if (lexeme.type == 8) {
                                input = 6;
                                command = 3;
                            } else {
                                input = 10;
                                command = 11;
                            }
                            break;
                        case 3:
                            if (lexeme.type == 7) {
                                input = 10;
                                command = 4;
                            } else {
                                input = 10;
                                command = 11;
                            }
                            break;
                        case 4:
                            if (lexeme.type == 9 || lexeme.type == 4) {
                                input = 8;
                                command = 5;
                            } else {
                                input = 10;
                                command = 11;
                            }
                            break;
                        // State 5 follows a name part: type 5 leads to state 6 for another part,
                        // type 15 leads to state 7, and a second exec ends this call with action
                        // 2. Types 8, 14, 16 or anything else end the name with actions 4, 11 or
                        // 3.
                        case 5:
                            if (lexeme.type == 6) {
                                input = 3;
                                command = 12;
                            } else if (lexeme.type == 9 && (lexeme.text.equalsIgnoreCase("execute") || lexeme.text.equalsIgnoreCase("exec"))) {
                                input = 2;
                                command = 2;
                            } else if (lexeme.type == 5) {
                                input = 8;
                                command = 6;
                            } else if (lexeme.type == 15) {
                                input = 8;
                                command = 7;
                            } else if (lexeme.type == 8) {
                                input = 4;
                                command = 9;
                            } else if (lexeme.type == 14 || lexeme.type == 16) {
                                input = 11;
                                command = 10;
                            } else {
                                input = 3;
                                command = 10;
                            }
                            break;
                        case 6:
                            if (lexeme.type == 9 || lexeme.type == 4) {
                                input = 8;
                                command = 5;
                            } else if (lexeme.type == 5) {
                                input = 8;
                                command = 6;
                            } else {
                                input = 10;
                                command = 11;
                            }
                            break;
                        // State 7 accepts only type 16, whose text action 7 appends if it parses
                        // as an integer.
                        case 7:
                            if (lexeme.type == 16) {
                                input = 7;
                                command = 8;
                            } else {
                                input = 10;
                                command = 11;
                            }
                            break;
                        case 8:
                            if (lexeme.type == 6) {
                                input = 3;
                                command = 12;
                            } else if (lexeme.type == 9 && (lexeme.text.equalsIgnoreCase("execute") || lexeme.text.equalsIgnoreCase("exec"))) {
                                input = 2;
                                command = 2;
                            } else if (lexeme.type == 8) {
                                input = 4;
                                command = 9;
                            } else {
                                input = 3;
                                command = 10;
                            }
                            break;
                        // State 9 follows a type 8 lexeme counted by action 4 or 9: type 6 ends
                        // the scan, exec starts a new call, and anything else moves to state 10.
                        case 9:
                            if (lexeme.type == 6) {
                                input = 10;
                                command = 12;
                            } else if (lexeme.type == 9 && (lexeme.text.equalsIgnoreCase("execute") || lexeme.text.equalsIgnoreCase("exec"))) {
                                input = 1;
                                command = 2;
                            } else {
                                input = 10;
                                command = 10;
                            }
                            break;
                        // In state 10 each type 8 lexeme reads the row for the next parameter
                        // (action 9), and each type 14 or 16 skips one row (action 12); action 10
                        // has no case, so other lexemes change nothing.
                        case 10:
                            if (lexeme.type == 6) {
                                input = 10;
                                command = 12;
                            } else if (lexeme.type == 9 && (lexeme.text.equalsIgnoreCase("execute") || lexeme.text.equalsIgnoreCase("exec"))) {
                                input = 1;
                                command = 2;
                            } else if (lexeme.type == 8) {
                                input = 9;
                                command = 9;
                            } else if (lexeme.type == 14 || lexeme.type == 16) {
                                input = 12;
                                command = 10;
                            } else {
                                input = 10;
                                command = 10;
                            }
                            break;
                    }
                    switch (input) {
                        // Action 1 starts a new call, discarding the name, the withinParens flag
                        // and any request still open from an earlier call.
                        case 1:
                            // Actions 1 and 2 reset withinParens, so each call starts without
                            // a marker before its name.
                            withinParens = false;
                            identifier = "";
                            if (this.command != null) {
                                this.command.close();
                                this.command = null;
                                break;
                            } else {
                                break;
                            }
                        // Action 2 ends one call as a second exec begins: the collected name is
                        // queried and one row is read. That row goes to parameter paramCount when
                        // withinParens is set and sendDirect is not, and is otherwise just
                        // skipped. The request is then closed so the next call opens its own.
                        case 2:
                            queryProcedureParams(identifier);
                            if (!this.sendDirect && withinParens) {
                                if (this.tdsConnection.getTdsVersion() < 3) {
                                    applyTypeName(paramCount);
                                } else {
                                    applyTypeNameWithLength(paramCount);
                                }
                            } else {
                                finishCommand();
                            }
                            withinParens = false;
                            identifier = "";
                            if (this.command != null) {
                                this.command.close();
                                this.command = null;
                                break;
                            } else {
                                break;
                            }
                        // Action 3 runs the same query and first-row step but leaves the request
                        // open, for actions 9 and 12 in state 10 and for the close after the loop.
                        case 3:
                            queryProcedureParams(identifier);
                            if (!this.sendDirect && withinParens) {
                                if (this.tdsConnection.getTdsVersion() < 3) {
                                    applyTypeName(paramCount);
                                    break;
                                } else {
                                    applyTypeNameWithLength(paramCount);
                                    break;
                                }
                            } else {
                                finishCommand();
                                break;
                            }
                        // Action 4 queries the name and handles the first row as above, then
                        // counts this lexeme and reads the following row for it: with paramCount 1
                        // and withinParens set, rows go to params[0] and then params[1].
                        case 4:
                            queryProcedureParams(identifier);
                            if (!this.sendDirect && withinParens) {
                                if (this.tdsConnection.getTdsVersion() < 3) {
                                    applyTypeName(paramCount);
                                } else {
                                    applyTypeNameWithLength(paramCount);
                                }
                            } else {
                                finishCommand();
                            }
                            paramCount++;
                            if (this.tdsConnection.getTdsVersion() < 3) {
                                applyTypeName(paramCount);
                                break;
                            } else {
                                applyTypeNameWithLength(paramCount);
                                break;
                            }
                        // Action 5 counts type 8 lexemes met before any exec keyword, shifting the
                        // index used for later rows by one for each.
                        case 5:
                            paramCount++;
                            break;
                        case 6:
                            // With sendDirect the count is not advanced here, and the first-row
                            // step of actions 2, 3, 4 and 11 ignores withinParens because it tests
                            // sendDirect first.
                            if (!this.sendDirect) {
                                paramCount++;
                            }
                            withinParens = true;
                            break;
                        case 7:
                            try {
                                // The parsed number is discarded, since parsing only checks that
                                // the text is an integer; a failure stops the scan through state
                                // 11.
                                Integer.parseInt(lexeme.text);
                                identifier = identifier + lexeme.text;
                                break;
                            } catch (Exception e) {
                                command = 11;
                                break;
                            }
                        case 8:
                            identifier = identifier + lexeme.text;
                            break;
                        case 9:
                            paramCount++;
                            if (this.tdsConnection.getTdsVersion() < 3) {
                                applyTypeName(paramCount);
                                break;
                            } else {
                                applyTypeNameWithLength(paramCount);
                                break;
                            }
                        // Action 11 handles the first row as above and then skips one more row.
                        case 11:
                            queryProcedureParams(identifier);
                            if (!this.sendDirect && withinParens) {
                                if (this.tdsConnection.getTdsVersion() < 3) {
                                    applyTypeName(paramCount);
                                } else {
                                    applyTypeNameWithLength(paramCount);
                                }
                            } else {
                                finishCommand();
                            }
                            finishCommand();
                            break;
                        case 12:
                            finishCommand();
                            break;
                    }
                }
            }
            // Closes a request still open after a normal end, such as one left by action 3.
            if (this.command != null) {
                this.command.close();
                this.command = null;
            }
        } catch (SQLException e2) {
            // Close errors are swallowed so that the original SQLException is the one wrapped.
            if (this.command != null) {
                try {
                    this.command.close();
                } catch (SQLException e3) {
                }
                this.command = null;
            }
            String[] oArgs = {identifier};
            // Wrapped as error 7021 with the procedure name collected so far as its argument.
            throw this.errorFactory.wrapException(e2, 0, 7021, oArgs);
        }
    }

    /**
     * Creates a new TdsRequest in command, replacing any request held there, and runs the server's
     * parameter-listing procedure for procName; single quotes are doubled, so O'Brien is sent as
     * 'O''Brien'.
     */
    private final void queryProcedureParams(String procName) throws SQLException {
        this.command = new com.wm.dd.jdbc.sqlserver.tds.TdsRequest(this.tdsConnection, this.statement, this.owner);
        if (this.tdsConnection.getTdsVersion() < 3) {
            this.command.setSql("sp_sproc_columns @procedure_name = '" + procName.replace("'", "''") + "'");
        } else {
            // For TDS version 3 and above the name is split at periods: "dbo.proc" and
            // "db.dbo.proc" both send schema dbo and name proc, while "db..proc" or a name without
            // periods sends only the part after the last period.
            int lastPeriod = procName.lastIndexOf('.');
            int firstPeriod = procName.indexOf('.');
            if (lastPeriod != -1 && lastPeriod != firstPeriod + 1) {
                // With a single period the schema starts at the beginning of the name, so
                // firstPeriod becomes -1 to make firstPeriod + 1 equal 0.
                if (lastPeriod == firstPeriod) {
                    firstPeriod = -1;
                }
                this.command.setSql("sys.sp_procedure_params_managed @procedure_name = '" + procName.substring(lastPeriod + 1).replace("'", "''") + "',@procedure_schema = '" + procName.substring(firstPeriod + 1, lastPeriod).replace("'", "''") + "'");
            } else {
                this.command.setSql("sys.sp_procedure_params_managed @procedure_name = '" + procName.substring(lastPeriod + 1).replace("'", "''") + "'");
            }
        }
        // The request runs with no parameter set, and its rows are read afterwards through
        // fetchNextRow.
        this.command.setParameters((ParameterSet) null);
        this.command.execute(1, null);
    }

    /**
     * Advances the open request by one row without reading any columns, so that row is consumed
     * without changing any parameter.
     */
    private final void finishCommand() throws SQLException {
        this.command.fetchNextRow(null);
    }

    /**
     * Reads the next result row, if there is one. When its column 5 holds 5 or 2, column 7's text
     * is copied into the typeName of params entry oneBasedParamIndex - 1, so index 1 writes
     * params.get(0). With no row left, the parameter is unchanged.
     */
    private final void applyTypeName(int oneBasedParamIndex) throws SQLException {
        if (this.command.fetchNextRow(null)) {
            this.command.fetchColumns(7, 10);
            int type = this.command.getColumn(5).streamValue.getInt(this.errorFactory);
            if (type == 5 || type == 2) {
                ((com.wm.dd.jdbc.sqlserver.tds.TdsParameter) this.params.get(oneBasedParamIndex - 1)).typeName = this.command.getColumn(7).streamValue.getString();
            }
        }
    }

    /**
     * Works like applyTypeName but for the newer result layout: the type comes from column 6, the
     * size from column 12 and the name from column 16.
     */
    private final void applyTypeNameWithLength(int oneBasedParamIndex) throws SQLException {
        if (this.command.fetchNextRow(null)) {
            this.command.fetchColumns(16, 10);
            int type = this.command.getColumn(6).streamValue.getInt(this.errorFactory);
            int size = this.command.getColumn(12).streamValue.getInt(this.errorFactory);
            if (type == 5 || type == 2) {
                com.wm.dd.jdbc.sqlserver.tds.TdsParameter param = (com.wm.dd.jdbc.sqlserver.tds.TdsParameter) this.params.get(oneBasedParamIndex - 1);
                param.typeName = this.command.getColumn(16).streamValue.getString();
                // A size of -1 on varchar, nvarchar or varbinary turns, for example, "nvarchar"
                // into "nvarchar(max)" with length 65535; other names and sizes keep the bare name
                // and leave length unchanged.
                if (size == -1) {
                    if (param.typeName.equalsIgnoreCase("varchar")) {
                        param.typeName += "(max)";
                        param.length = 65535;
                    } else if (param.typeName.equalsIgnoreCase("nvarchar")) {
                        param.typeName += "(max)";
                        param.length = 65535;
                    } else if (param.typeName.equalsIgnoreCase("varbinary")) {
                        param.typeName += "(max)";
                        param.length = 65535;
                    }
                }
            }
        }
    }
}
