#!/usr/bin/env python3
"""Stand-in for the archive data servers; not part of ArchiveReader.

A small XML-RPC server that answers archiver.info and archiver.values from a CSV file, so that
the program's own client can be run and tested without a real archive.

    python3 stubs/archive_server.py PORT DATAFILE [METHODS]

DATAFILE holds one sample a line: pv,secs,nano,value. METHODS is a comma-separated list of the
request methods the server offers; a method's number is its index in that list.
"""
import csv
import sys
from xmlrpc.client import Fault
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer

DEFAULT_METHODS = "raw,tail_raw,average,binned,optimized"


def load(path):
    samples = {}
    with open(path, newline="") as f:
        for pv, secs, nano, value in csv.reader(f):
            samples.setdefault(pv, []).append((int(secs), int(nano), float(value)))
    for rows in samples.values():
        rows.sort()
    return samples


def sample(secs, nano, value):
    return {"secs": secs, "nano": nano, "value": [float(value)]}


def bins(rows, start, end, count, with_min_max):
    """Cuts [start, end] into count equal bins and gives one sample per bin that holds any."""
    count = max(count, 1)
    width = (end - start) / count
    grouped = {}
    for secs, nano, value in rows:
        i = min(int((secs + nano / 1e9 - start) / width), count - 1) if width > 0 else 0
        grouped.setdefault(i, []).append(value)
    result = []
    for i in sorted(grouped):
        values = grouped[i]
        stamp = start + i * width
        out = sample(int(stamp), int(round((stamp - int(stamp)) * 1e9)), sum(values) / len(values))
        if with_min_max:
            out["min"] = float(min(values))
            out["max"] = float(max(values))
        result.append(out)
    return result


class ArchiveServer:
    def __init__(self, samples, methods):
        self.samples = samples
        self.methods = methods

    def info(self):
        return {"how": self.methods}

    def values(self, key, names, start_secs, start_nano, end_secs, end_nano, count, method):
        if not 0 <= method < len(self.methods):
            raise Fault(1, "unknown request method %d" % method)
        how = self.methods[method]
        start = start_secs + start_nano / 1e9
        end = end_secs + end_nano / 1e9
        answer = []
        for name in names:
            rows = [r for r in self.samples.get(name, []) if (start_secs, start_nano) <= r[:2] <= (end_secs, end_nano)]
            kind = how
            if kind == "optimized":
                kind = "raw" if len(rows) <= count else "average"
            if kind == "raw":
                values = [sample(*r) for r in rows[:max(count, 0)]]
            elif kind == "tail_raw":
                values = [sample(*r) for r in rows[max(len(rows) - count, 0):]]
            elif kind in ("average", "binned"):
                values = bins(rows, start, end, count, kind == "binned")
            else:
                raise Fault(1, "request method %s is not served" % how)
            answer.append({"name": name, "values": values})
        return answer


class AnyPathHandler(SimpleXMLRPCRequestHandler):
    rpc_paths = ()


def main():
    if len(sys.argv) < 3:
        sys.exit("usage: archive_server.py PORT DATAFILE [METHODS]")
    methods = (sys.argv[3] if len(sys.argv) > 3 else DEFAULT_METHODS).split(",")
    archive = ArchiveServer(load(sys.argv[2]), methods)
    server = SimpleXMLRPCServer(("127.0.0.1", int(sys.argv[1])), AnyPathHandler, logRequests=False)
    server.register_function(archive.info, "archiver.info")
    server.register_function(archive.values, "archiver.values")
    print("archive stand-in on 127.0.0.1:%s serving %s" % (sys.argv[1], sys.argv[2]), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
